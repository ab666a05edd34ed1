package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x8072: one block of a file on its way to an upload server (0x0327) or from there to
 * the upload centre (0x0329). The value is the serialized form (ServerConfig.serialize) of its
 * fields: the file's md5 (its name), file size, the store path, the block, its CRC-16, the block
 * number and the server's id.
 */
public final class FileUploadAttribute extends BaseAttribute
{
	private String fileName;
	private int size;
	private String comment;
	private byte[] content;
	private byte[] reserved;
	private char flags;
	private String description;
	private byte[] encodedData;

	public FileUploadAttribute()
	{
		super('\u8072');
	}

	public FileUploadAttribute(String fileName, int size, String comment, byte[] content,
			byte[] reserved, char flags, String description)
	{
		this();
		this.fileName = fileName;
		this.size = size;
		this.comment = comment;
		this.content = content;
		this.reserved = reserved;
		this.flags = flags;
		this.description = description;
		this.encodedData = ServerConfig.serialize(new Object[] { fileName, Integer.valueOf(size),
				comment, content, reserved, Character.valueOf(flags), description });
	}

	public final String getFileName() { return this.fileName; }

	public final int getSize() { return this.size; }

	public final String getComment() { return this.comment; }

	public final byte[] getContent() { return this.content; }

	public final byte[] getReserved() { return this.reserved; }

	public final char getFlags() { return this.flags; }

	public final String getDescription() { return this.description; }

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
		Object[] o = (Object[]) ServerConfig.deserialize(this.encodedData);
		this.fileName = (String) o[0];
		this.size = ((Integer) o[1]).intValue();
		this.comment = (String) o[2];
		this.content = (byte[]) o[3];
		this.reserved = (byte[]) o[4];
		this.flags = ((Character) o[5]).charValue();
		this.description = (String) o[6];
	}

	@Override
	public final String getTypeName()
	{
		return "FileUploadAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof FileUploadAttribute && ((FileUploadAttribute) obj).flags == this.flags
				&& ((FileUploadAttribute) obj).fileName.equals(this.fileName);
	}
}
