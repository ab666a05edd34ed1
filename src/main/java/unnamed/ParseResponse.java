package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute 0x7005, a name server's answer to a peer info request: the asking peer's id[66], the
 * found PeerInfo, the user name[20] and a status u16 (0 = found, 1 = not found).
 */
public final class ParseResponse extends BaseAttribute
{
	private String originId = "";

	private PeerInfo peerInfo = new PeerInfo();

	private String userName = "";

	private char status = 0;

	public ParseResponse()
	{
		super('\u7005');
	}

	public ParseResponse(String originId, PeerInfo peerInfo, String userName, char status)
	{
		this();
		this.originId = originId;
		this.peerInfo = peerInfo;
		this.userName = userName;
		this.status = status;
	}

	public final String getOriginId()
	{
		return this.originId;
	}

	public final PeerInfo getPeerInfo()
	{
		return this.peerInfo;
	}

	public final String getUserName()
	{
		return this.userName;
	}

	public final char getStatus()
	{
		return this.status;
	}

	@Override
	public final char getDataLength()
	{
		return (char) (PeerInfo.peerIdLength + PeerInfo.packetLength + DisplayConfig.paddingX + 2);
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
		int pos = bb.position();
		bb.put(this.originId.getBytes());
		bb.position(pos + PeerInfo.peerIdLength);
		bb.put(this.peerInfo.toBytes());
		pos = bb.position();
		bb.put(this.userName.getBytes());
		bb.position(pos + DisplayConfig.paddingX);
		bb.putChar(this.status);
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
		byte[] id = new byte[PeerInfo.peerIdLength];
		bb.get(id);
		this.originId = new String(id).trim();
		byte[] info = new byte[PeerInfo.packetLength];
		bb.get(info);
		this.peerInfo = new PeerInfo();
		this.peerInfo.fromBytes(info);
		byte[] name = new byte[DisplayConfig.paddingX];
		bb.get(name);
		this.userName = new String(name).trim();
		this.status = bb.getChar();
	}

	@Override
	public final String getTypeName()
	{
		return "ParseResponse Attribute";
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof ParseResponse && ((ParseResponse) obj).originId.equals(this.originId)
				&& ((ParseResponse) obj).status == this.status;
	}
}
