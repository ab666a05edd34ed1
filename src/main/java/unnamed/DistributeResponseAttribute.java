package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute 0x8076 of DISTRIBUTE-RESPONSE (0x0334): a receiving peer's error code for an MD5 and
 * the task numbers it concerns, or where the peer stored the file (once called
 * DistributeFileAttribute), serialized as DistributeAttribute does with its keys.
 */
public final class DistributeResponseAttribute extends OpaqueAttribute
{
	private static final String errorKey = "error";
	private static final String pathKey = "path";

	public DistributeResponseAttribute()
	{
		super('\u8076', "DistributeResponseAttribute");
	}

	public DistributeResponseAttribute(String md5, char error, String[] tasks)
	{
		this();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DistributeAttribute.md5Key, md5);
		map.put(errorKey, Character.valueOf(error));
		map.put(DistributeAttribute.taskNumKey, tasks);
		setData(ServerConfig.serialize(map));
	}

	public DistributeResponseAttribute(String md5, String path, String[] tasks)
	{
		this();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DistributeAttribute.md5Key, md5);
		map.put(pathKey, path);
		map.put(DistributeAttribute.taskNumKey, tasks);
		setData(ServerConfig.serialize(map));
	}

	/** The reply as it was sent: md5, taskNum, and "error" (a Character) or "path". */
	public final Map getReport()
	{
		return (Map) ServerConfig.deserialize(getData());
	}
}
