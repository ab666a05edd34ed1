package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Attribute 0x8078 of DISTRIBUTE_STATE_RESPONSE (0x0336): a receiving peer's progress report, a
 * HashMap (md5, taskNum, and "percent" or "effect"), serialized as DistributeAttribute does.
 */
public final class DistributeStateAttribute extends BaseAttribute
{
	private byte[] encodedData = new byte[0];

	public DistributeStateAttribute()
	{
		super('\u8078');
	}

	public DistributeStateAttribute(HashMap report)
	{
		this();
		this.encodedData = ServerConfig.serialize(report);
	}

	/** The report as it was sent. */
	public final HashMap getReport()
	{
		return (HashMap) ServerConfig.deserialize(this.encodedData);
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
		return "DistributeStateAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof DistributeStateAttribute
				&& java.util.Arrays.equals(((DistributeStateAttribute) obj).encodedData, this.encodedData);
	}
}
