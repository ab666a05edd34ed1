package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Attribute 0x7003: the root table (root.txt), serialized, sent by the rootdns peer. */
public final class RootInfoResponseAttribute extends BaseAttribute
{
	private byte[] data = new byte[0];

	public RootInfoResponseAttribute()
	{
		super('\u7003');
	}

	public RootInfoResponseAttribute(byte[] data)
	{
		this();
		this.data = data;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	@Override
	public final char getDataLength()
	{
		return (char) this.data.length;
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
		bb.put(this.data);
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length)
	{
		this.data = Arrays.copyOfRange(buffer, offset, offset + length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer bb, char length)
	{
		this.data = new byte[length];
		bb.get(this.data);
	}

	@Override
	public final String getTypeName()
	{
		return "RootInfoResponse Attribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof RootInfoResponseAttribute && Arrays.equals(this.data, ((RootInfoResponseAttribute) obj).data);
	}
}
