package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x8084 of LIVESTART (0x0359) and LIVESTOP (0x0360): an int (big-endian), then the
 * channel's name.
 */
public final class LiveStartAttribute extends BaseAttribute
{
	private String channelName = "";
	private int value;

	public LiveStartAttribute()
	{
		super('\u8084');
	}

	public LiveStartAttribute(String channelName, int value)
	{
		this();
		this.channelName = channelName;
		this.value = value;
	}

	public final String getChannelName()
	{
		return this.channelName;
	}

	@Override
	public final char getDataLength()
	{
		return (char) (4 + this.channelName.getBytes().length);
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
		bb.putInt(this.value);
		bb.put(this.channelName.getBytes());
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
		this.value = buffer.getInt();
		byte[] name = new byte[length - 4];
		buffer.get(name);
		this.channelName = new String(name);
	}

	@Override
	public final String getTypeName()
	{
		return "LiveStartAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof LiveStartAttribute && ((LiveStartAttribute) obj).value == this.value
				&& ((LiveStartAttribute) obj).channelName.equals(this.channelName);
	}
}
