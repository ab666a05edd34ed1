package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Attribute 0x8071 (FileChecksumRequest Attribute): nothing reads its content, so it is kept as the bytes that came. */
public final class FileChecksumRequest extends BaseAttribute
{
	private byte[] data = new byte[0];

	public FileChecksumRequest()
	{
		super('\u8071');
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
		return "FileChecksumRequest Attribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof FileChecksumRequest && Arrays.equals(this.data, ((FileChecksumRequest) obj).data);
	}
}
