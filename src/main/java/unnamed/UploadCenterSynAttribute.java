package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x8074: the peer an upload server and the upload centre keep in touch about
 * (0x0330 ping, 0x0331 its answer), as the PeerInfo.packetLength bytes of a PeerInfo.
 */
public final class UploadCenterSynAttribute extends BaseAttribute
{
	private PeerInfo syncInfo;

	public UploadCenterSynAttribute()
	{
		super('\u8074');
	}

	public UploadCenterSynAttribute(PeerInfo syncInfo)
	{
		this();
		this.syncInfo = syncInfo;
	}

	public final PeerInfo getSyncInfo()
	{
		return this.syncInfo;
	}

	@Override
	public final char getDataLength()
	{
		return (char) PeerInfo.packetLength;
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
		bb.put(this.syncInfo.toBytes());
		return bb;
	}

	@Override
	public final void parseFromBytes(byte[] buffer, char offset, char length) throws NullFieldException
	{
		readFromBuffer(ByteBuffer.wrap(buffer, offset, length), length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) throws NullFieldException
	{
		byte[] b = new byte[PeerInfo.packetLength];
		buffer.get(b);
		this.syncInfo = new PeerInfo();
		this.syncInfo.fromBytes(b);
	}

	@Override
	public final String getTypeName()
	{
		return "UploadCenterSynAttribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof UploadCenterSynAttribute
				&& ((UploadCenterSynAttribute) obj).syncInfo.getPeerId().equals(this.syncInfo.getPeerId());
	}
}
