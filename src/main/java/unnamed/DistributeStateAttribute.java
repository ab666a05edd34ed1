package unnamed;

import java.util.HashMap;

/**
 * Attribute 0x8078 of DISTRIBUTE_STATE_RESPONSE (0x0336): a receiving peer's progress report, a
 * HashMap (md5, taskNum, and "percent" or "effect"), serialized as DistributeAttribute does.
 */
public final class DistributeStateAttribute extends OpaqueAttribute
{
	public DistributeStateAttribute()
	{
		super('\u8078', "DistributeStateAttribute");
	}

	public DistributeStateAttribute(HashMap report)
	{
		this();
		setData(ServerConfig.serialize(report));
	}

	/** The report as it was sent. */
	public final HashMap getReport()
	{
		return (HashMap) ServerConfig.deserialize(getData());
	}
}
