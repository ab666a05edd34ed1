package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Attribute 0x8076 of DISTRIBUTE-RESPONSE (0x0334): a receiving peer's error code for an MD5 and
 * the task numbers it concerns, or where the peer stored the file (once called
 * DistributeFileAttribute), serialized as DistributeAttribute does with its keys.
 */
public final class DistributeResponseAttribute extends BaseAttribute
{
	private static final String errorKey = "error";
	private static final String pathKey = "path";
	private byte[] encodedData;

	public DistributeResponseAttribute()
	{
		super('\u8076');
	}

	public DistributeResponseAttribute(String md5, char error, String[] tasks)
	{
		this();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DistributeAttribute.md5Key, md5);
		map.put(errorKey, Character.valueOf(error));
		map.put(DistributeAttribute.taskNumKey, tasks);
		this.encodedData = ServerConfig.serialize(map);
	}

	public DistributeResponseAttribute(String md5, String path, String[] tasks)
	{
		this();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DistributeAttribute.md5Key, md5);
		map.put(pathKey, path);
		map.put(DistributeAttribute.taskNumKey, tasks);
		this.encodedData = ServerConfig.serialize(map);
	}

	/** The reply as it was sent: md5, taskNum, and "error" (a Character) or "path". */
	public final Map getReport()
	{
		return (Map) ServerConfig.deserialize(this.encodedData);
	}

	@Override
	public final char getDataLength()
	{
		return (char) this.encodedData.length;
	}

	@Override
	public final byte[] toBytes()
	{
		return writeTo(ByteBuffer.allocate(4 + getDataLength())).array();
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer bb)
	{
		bb.putChar(getType());
		bb.putChar(getDataLength());
		bb.put(this.encodedData);
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length)
	{
		readFromBuffer(ByteBuffer.wrap(buffer, offset, length), length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length)
	{
		this.encodedData = new byte[length];
		buffer.get(this.encodedData);
	}

	@Override
	public final String getTypeName()
	{
		return "DistributeResponseAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof DistributeResponseAttribute
				&& java.util.Arrays.equals(((DistributeResponseAttribute) obj).encodedData, this.encodedData);
	}
}
