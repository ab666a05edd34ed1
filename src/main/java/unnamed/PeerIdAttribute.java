/*
 * Message attribute carrying a peer id string of the fixed length PeerInfo.peerIdLength. It
 * decodes from a byte array or a buffer, and encodes as a 4-byte header, a 2-byte type and a
 * 2-byte length, both big-endian, followed by the id bytes, either into a new array or into a
 * buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class PeerIdAttribute extends BaseAttribute
{

	String peerId = null;

	public PeerIdAttribute(char attType)
	{
		super(attType);
	}

	@Override
	public final void parseFromBytes(byte[] data, char offset, char length)
	{
		// The length argument is not used; exactly peerIdLength bytes are copied from offset.
		byte[] tmp = new byte[PeerInfo.peerIdLength];
		System.arraycopy(data, offset, tmp, 0, PeerInfo.peerIdLength);
		this.peerId = new String(tmp);
	}

	@Override
	public final void readFromBuffer(ByteBuffer messageBuffer, char attributeLength)
	{
		byte[] data = new byte[PeerInfo.peerIdLength];
		messageBuffer.get(data);
		// The id bytes are decoded with the platform default charset, as toBytes and writeTo
		// encode them.
		this.peerId = new String(data);
	}

	@Override
	public final byte[] toBytes()
	{
		char messageType = this.getType();
		// Example: type 0x0020 and a length of 16 give the header 00 20 00 10 before the id; a
		// shorter id leaves trailing zero bytes.
		byte[] data = new byte[4 + (char)PeerInfo.peerIdLength];
		data[0] = (byte)(messageType >> 8);
		data[1] = (byte)(messageType & 0xff);
		data[2] = (byte)((char)PeerInfo.peerIdLength >> 8);
		data[3] = (byte)((char)PeerInfo.peerIdLength & 0xff);
		
		byte[] id = this.peerId.getBytes();
		System.arraycopy(id, 0, data, 4, id.length);

		return data;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer messageByteBuffer)
	{
		char messageType = this.getType();
		messageByteBuffer.put((byte)(messageType >> 8));
		messageByteBuffer.put((byte)(messageType & 0xff));

		messageByteBuffer.put((byte)((char)PeerInfo.peerIdLength >> 8));
		messageByteBuffer.put((byte)((char)PeerInfo.peerIdLength & 0xff));
		int position = messageByteBuffer.position();
		messageByteBuffer.put(this.peerId.getBytes());
		// The position is set to the end of the fixed-length field whatever the id's byte count,
		// so the next write starts after it.
		messageByteBuffer.position(position + PeerInfo.peerIdLength);
		
		return messageByteBuffer;
	}

	@Override
	public final char getDataLength()
	{
		return (char)PeerInfo.peerIdLength;
	}

	@Override
	public final String getTypeName()
	{
		return "PeerId Attribute";
	}

	public final String getPeerId()
	{
		return peerId;
	}

	public final void setPeerId(String peerId)
	{
		this.peerId = peerId;
	}

	/**
	 * Attributes are equal when their peer ids match; the attribute type is not compared.
	 */
	public final boolean equals(Object o)
	{
		boolean result = false;
		if(o == null)
		{
			return false;
		}
		if(o instanceof PeerIdAttribute)
		{
			PeerIdAttribute atr = (PeerIdAttribute)o;
			result = this.peerId.equals(atr.peerId);
		}
		return result;
	}
}
