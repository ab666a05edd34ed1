package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x8058: a file's name (Md5FileInfo.NAME_SIZE bytes) and a long value, the rate the
 * sending peer asks the downloader to keep to (SegmentDownloader.onSpeed).
 */
public final class CancelMessage extends BaseAttribute
{
	private String fileName;
	private long value;

	public CancelMessage()
	{
		super('\u8058');
	}

	public CancelMessage(String fileName, long value)
	{
		this();
		this.fileName = fileName;
		this.value = value;
	}

	public final String getFileName()
	{
		return this.fileName;
	}

	public final long getValue()
	{
		return this.value;
	}

	@Override
	public final char getDataLength()
	{
		return (char) (Md5FileInfo.NAME_SIZE + 8);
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
		bb.putLong(this.value);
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
		this.value = buffer.getLong();
	}

	@Override
	public final String getTypeName()
	{
		return "CancelMessage";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof CancelMessage && ((CancelMessage) obj).value == this.value
				&& ((CancelMessage) obj).fileName.equals(this.fileName);
	}
}
