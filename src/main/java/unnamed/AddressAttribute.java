package unnamed;

import java.nio.ByteBuffer;

/**
 * A STUN address attribute: 1 pad byte, 1 family byte (1 = IPv4), port u16, the 4-byte IPv4 address.
 */
public abstract class AddressAttribute extends BaseAttribute
{
	private HostEndpoint address = null;

	public AddressAttribute(char type)
	{
		super(type);
	}

	public final HostEndpoint getAddress()
	{
		return this.address;
	}

	public final void setAddress(HostEndpoint address)
	{
		this.address = address;
	}

	@Override
	public final char getDataLength()
	{
		return '\u0008';
	}

	@Override
	public final byte[] toBytes()
	{
		return writeTo(ByteBuffer.allocate(12)).array();
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer bb)
	{
		bb.putChar(getType());
		bb.putChar(getDataLength());
		bb.put((byte) 0);
		bb.put((byte) 1);
		bb.putChar(this.address.getPort());
		bb.put(this.address.getAddressBytes(), 0, 4);
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length)
			throws NullFieldException
	{
		readFromBuffer(ByteBuffer.wrap(buffer, offset, length), length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer bb, char length)
			throws NullFieldException
	{
		if (length != 8) {
			throw new NullFieldException(2, "地址属性长度不对: " + (int) length);
		}
		bb.get();
		bb.get();
		char port = bb.getChar();
		byte[] ip = new byte[4];
		bb.get(ip);
		this.address = new HostEndpoint(ip, port);
	}

	@Override
	public String getTypeName()
	{
		return "ADDRESS-" + (int) getType();
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof AddressAttribute && ((AddressAttribute) obj).getType() == getType()
				&& this.address != null && this.address.equals(((AddressAttribute) obj).address);
	}
}
