package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A message between peers: a 20-byte header (type u16, length u16 of all attributes, 16-byte
 * transaction id), then its attributes in the order they were added. SnsMessageCodec decodes it.
 */
public abstract class Message
{
	private char messageType = 0;

	private byte[] transactionId = null;

	private final LinkedHashMap<Character, BaseAttribute> attributes = new LinkedHashMap<Character, BaseAttribute>();

	/** Group (0x8032) and source peer id (0x8033), set by the decoder. */
	private String groupId = null;

	private String peerId = null;

	/** Where the message came from or goes to. */
	private SocketAddress socketAddress = null;

	/** How it arrived or is sent (2 = multicast), the relay flag and the hop count: not on the wire. */
	private int flags = 0;

	private int relayFlag = 0;

	private int hopCount = 0;

	private InetAddress localAddress = null;

	private int localPort = 0;

	private int remotePort = 0;

	private int mode = 0;

	private String token = null;

	private int channelType = 0;

	private int sequence = 0;

	protected Message()
	{
		this.transactionId = UniqueId.create().getBytes();
	}

	protected Message(char type)
	{
		this();
		this.messageType = type;
	}

	/** Leaves the transaction id to be set by the caller. */
	protected Message(int unused)
	{
	}

	public abstract String getName();

	public final void setMessageType(char type)
	{
		this.messageType = type;
	}

	public final char getMessageType()
	{
		return this.messageType;
	}

	public final void setTransactionId(byte[] id)
	{
		this.transactionId = id;
	}

	public final byte[] getTransactionId()
	{
		return this.transactionId;
	}

	/**
	 * An attribute replaces one of the same type.
	 *
	 * @throws NullFieldException when attribute is null
	 */
	public final void addAttribute(BaseAttribute attribute) throws NullFieldException
	{
		if (attribute == null) {
			throw new NullFieldException(1, "属性为空");
		}
		put(attribute);
	}

	private void put(BaseAttribute attribute)
	{
		this.attributes.put(Character.valueOf(attribute.getType()), attribute);
	}

	public final BaseAttribute getAttribute(char type)
	{
		return this.attributes.get(Character.valueOf(type));
	}

	public final String getGroupId()
	{
		return this.groupId;
	}

	public final void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public final String getPeerId()
	{
		return this.peerId;
	}

	public final void setPeerId(String peerId)
	{
		this.peerId = peerId;
	}

	/** The source peer id of attribute 0x8033, or null. */
	public final String getSourceId()
	{
		PeerIdAttribute a = (PeerIdAttribute) getAttribute('\u8033');
		return a == null ? null : a.getPeerId();
	}

	/** The destination peer id of attribute 0x8034, or null. */
	public final String getDestinationId()
	{
		PeerIdAttribute a = (PeerIdAttribute) getAttribute('\u8034');
		return a == null ? null : a.getPeerId();
	}

	public final SocketAddress getSocketAddress()
	{
		return this.socketAddress;
	}

	public final void setSocketAddress(SocketAddress address)
	{
		this.socketAddress = address;
	}

	/** The UDP handler's header fields: the remote address and port make the socket address. */
	public final void setRemoteAddress(InetAddress address)
	{
		this.socketAddress = new InetSocketAddress(address, this.remotePort);
	}

	public final void setRemotePort(int port)
	{
		this.remotePort = port;
		if (this.socketAddress instanceof InetSocketAddress) {
			this.socketAddress = new InetSocketAddress(((InetSocketAddress) this.socketAddress).getAddress(), port);
		}
	}

	public final void setLocalAddress(InetAddress address)
	{
		this.localAddress = address;
	}

	public final void setLocalPort(int port)
	{
		this.localPort = port;
	}

	public final void setMode(int mode)
	{
		this.mode = mode;
	}

	public final void setToken(String token)
	{
		this.token = token;
	}

	/** 1 when the message came over TCP. */
	public final void setChannelType(int channelType)
	{
		this.channelType = channelType;
	}

	public final int getChannelType()
	{
		return this.channelType;
	}

	public final void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	/** The third id (0x8035): the peer a call or a relayed message is finally for. */
	public final void setCallId(String peerId)
	{
		PeerIdAttribute a = new PeerIdAttribute('\u8035');
		a.setPeerId(peerId);
		put(a);
	}

	public final String getCallId()
	{
		PeerIdAttribute a = (PeerIdAttribute) getAttribute('\u8035');
		return a == null ? null : a.getPeerId();
	}

	public final boolean hasCallId()
	{
		return getAttribute('\u8035') != null;
	}

	/** The raw data of attribute 0x8036, or null. */
	public final byte[] getPayload()
	{
		RelayAttribute a = (RelayAttribute) getAttribute('\u8036');
		return a == null ? null : a.getData();
	}

	public final String getPayloadText()
	{
		byte[] data = getPayload();
		return data == null ? null : new String(data);
	}

	public final void setPayload(byte[] data)
	{
		if (data == null) // a reply to a message that had none (UploadRelay)
			return;
		RelayAttribute a = new RelayAttribute();
		a.setData(data, 0, data.length);
		put(a);
	}

	public final void setFlags(int flags)
	{
		this.flags = flags;
	}


	public final void setRelayFlag(int relayFlag)
	{
		this.relayFlag = relayFlag;
	}


	public final void setHopCount(int hopCount)
	{
		this.hopCount = hopCount;
	}

	public final int getHopCount()
	{
		return this.hopCount;
	}

	/** Called when the message was not answered in time; nothing by default. */
	public void onTimeout()
	{
	}

	/** The sum of the attributes' sizes, their 4-byte headers included. */
	public final char getLength()
	{
		int length = 0;
		for (BaseAttribute a : this.attributes.values()) {
			length += 4 + a.getDataLength();
		}
		return (char) length;
	}

	/**
	 * Writes the header, then each attribute over zeroed bytes.
	 *
	 * @throws NullFieldException when the message has no transaction id
	 */
	public final ByteBuffer writeTo(ByteBuffer bb) throws NullFieldException
	{
		if (this.transactionId == null) {
			throw new NullFieldException(1, "消息没有事务ID");
		}
		char length = getLength();
		bb.put((byte) (this.messageType >> 8));
		bb.put((byte) this.messageType);
		bb.put((byte) (length >> 8));
		bb.put((byte) length);
		bb.put(this.transactionId, 0, 16);
		// The attributes skip their slots' unused bytes, so those must read as zero in a reused buffer.
		bb.put(new byte[length]).position(bb.position() - length);
		for (Iterator<BaseAttribute> i = this.attributes.values().iterator(); i.hasNext();) {
			i.next().writeTo(bb);
		}
		return bb;
	}

	public final byte[] getBytes() throws NullFieldException
	{
		ByteBuffer bb = ByteBuffer.allocate(20 + getLength());
		writeTo(bb);
		return bb.array();
	}

	@Override
	public String toString()
	{
		return getName() + " type: " + (int) this.messageType + " length: " + (int) getLength()
				+ " attributes: " + this.attributes.values();
	}
}
