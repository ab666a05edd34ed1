package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** An attribute kept as the bytes that came; a subclass may read them (getData). */
public abstract class OpaqueAttribute extends BaseAttribute
{
	private byte[] data = new byte[0];

	private final String typeName;

	protected OpaqueAttribute(char type, String typeName)
	{
		super(type);
		this.typeName = typeName;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	protected final void setData(byte[] data)
	{
		this.data = data;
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
		return this.typeName;
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass() && Arrays.equals(this.data, ((OpaqueAttribute) obj).data);
	}
}
