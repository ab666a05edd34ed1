package unnamed;

import java.nio.ByteBuffer;

/** Attribute 0x8069: the live source's peer id (PeerInfo.peerIdLength bytes), sent with 0x0320. */
public final class LiveSrcPeerIdAttribute extends BaseAttribute
{
	private String value = "";

	public LiveSrcPeerIdAttribute()
	{
		super('\u8069');
	}

	public LiveSrcPeerIdAttribute(String value)
	{
		super('\u8069');
		this.value = value;
	}

	public final String getValue()
	{
		return this.value;
	}

	@Override
	public final char getDataLength()
	{
		return (char) PeerInfo.peerIdLength;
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
		byte[] id = new byte[PeerInfo.peerIdLength];
		byte[] b = this.value.getBytes();
		System.arraycopy(b, 0, id, 0, Math.min(b.length, id.length));
		bb.put(id);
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
		byte[] id = new byte[PeerInfo.peerIdLength];
		buffer.get(id);
		this.value = new String(id);
	}

	@Override
	public final String getTypeName()
	{
		return "LiveSrcPeerIdAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof LiveSrcPeerIdAttribute && ((LiveSrcPeerIdAttribute) obj).value.equals(this.value);
	}
}
