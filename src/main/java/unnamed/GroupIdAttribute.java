package unnamed;

import java.nio.ByteBuffer;

/** Attribute 0x8032: the group (session handler key) a message belongs to, as text. */
public final class GroupIdAttribute extends BaseAttribute
{
	private String groupId = "";

	public GroupIdAttribute()
	{
		super('\u8032');
	}

	public GroupIdAttribute(String groupId)
	{
		this();
		this.groupId = groupId;
	}

	public final String getGroupId()
	{
		return this.groupId;
	}

	@Override
	public final char getDataLength()
	{
		return (char) this.groupId.getBytes().length;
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
		bb.put(this.groupId.getBytes());
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length)
	{
		this.groupId = new String(buffer, offset, length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer bb, char length)
	{
		byte[] data = new byte[length];
		bb.get(data);
		this.groupId = new String(data);
	}

	@Override
	public final String getTypeName()
	{
		return "GroupId Attribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof GroupIdAttribute && this.groupId.equals(((GroupIdAttribute) obj).groupId);
	}
}
