package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x8054 of FILE-RESPONSE (0x0304): a file's name (Md5FileInfo.NAME_SIZE bytes), the
 * block's index (int, big-endian) and the block's bytes.
 */
public final class FileResponseAttribute extends BaseAttribute
{
	private String fileName;
	private int blockIndex;
	private byte[] data;

	public FileResponseAttribute()
	{
		super('\u8054');
	}

	public FileResponseAttribute(String fileName, int blockIndex, byte[] data)
	{
		this();
		this.fileName = fileName;
		this.blockIndex = blockIndex;
		this.data = data;
	}

	public final String getFileName()
	{
		return this.fileName;
	}

	public final int getBlockIndex()
	{
		return this.blockIndex;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	/** Drops the block's bytes once the message that carries them is given up (FileResponse.onTimeout). */
	public final void release()
	{
		this.data = new byte[0];
	}

	@Override
	public final char getDataLength()
	{
		return (char) (Md5FileInfo.NAME_SIZE + 4 + this.data.length);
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
		byte[] name = new byte[Md5FileInfo.NAME_SIZE];
		byte[] b = this.fileName.getBytes();
		System.arraycopy(b, 0, name, 0, Math.min(b.length, name.length));
		bb.put(name);
		bb.putInt(this.blockIndex);
		bb.put(this.data);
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
		byte[] name = new byte[Md5FileInfo.NAME_SIZE];
		buffer.get(name);
		this.fileName = new String(name);
		this.blockIndex = buffer.getInt();
		this.data = new byte[length - Md5FileInfo.NAME_SIZE - 4];
		buffer.get(this.data);
	}

	@Override
	public final String getTypeName()
	{
		return "FileResponseAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof FileResponseAttribute && ((FileResponseAttribute) obj).blockIndex == this.blockIndex
				&& ((FileResponseAttribute) obj).fileName.equals(this.fileName);
	}
}
