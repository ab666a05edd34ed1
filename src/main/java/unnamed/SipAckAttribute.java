package unnamed;

import java.nio.ByteBuffer;

/** Attribute 0x7007 of a call acknowledgement: a status (u16), then a peer id or text. */
public final class SipAckAttribute extends BaseAttribute
{
	private char sequence = 0;

	private String value = "";

	public SipAckAttribute()
	{
		super('\u7007');
	}

	public SipAckAttribute(char sequence, String value)
	{
		this();
		this.sequence = sequence;
		this.value = value;
	}

	public final char getSequence()
	{
		return this.sequence;
	}

	public final String getValue()
	{
		return this.value;
	}

	@Override
	public final char getDataLength()
	{
		return (char) (2 + this.value.getBytes().length);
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
		bb.putChar(this.sequence);
		bb.put(this.value.getBytes());
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length)
	{
		readFromBuffer(ByteBuffer.wrap(buffer, offset, length), length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer bb, char length)
	{
		this.sequence = bb.getChar();
		byte[] text = new byte[length - 2];
		bb.get(text);
		this.value = new String(text);
	}

	@Override
	public final String getTypeName()
	{
		return "SipAck Attribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof SipAckAttribute && ((SipAckAttribute) obj).sequence == this.sequence
				&& this.value.equals(((SipAckAttribute) obj).value);
	}
}
