package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Attribute 0x8020 (Attribute 0x8020): nothing reads its content, so it is kept as the bytes that came. */
public final class Attribute8020 extends BaseAttribute
{
	private byte[] data = new byte[0];

	public Attribute8020()
	{
		super('\u8020');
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
		return "Attribute 0x8020";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof Attribute8020 && Arrays.equals(this.data, ((Attribute8020) obj).data);
	}
}
