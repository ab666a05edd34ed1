/*
 * Message in which a user asks the server for a peer's details. Its value has three fixed-width
 * fields in this order: peer id (PeerInfo.peerIdLength bytes), peer name (DisplayConfig.paddingX
 * bytes) and a 2-byte big-endian port. toBytes and writeTo produce this layout after the 4-byte
 * type and length header. parseFromBytes and readFromBuffer read it back and trim the padding from
 * the strings.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * 此类描述了用户向服务器请求peer信息的消息。
 */
public final class PeerInfoRequest extends BaseAttribute {
	private String peerId = "";
	private String peerName = "";
	private char port = 3;

	public PeerInfoRequest(String peerId, String peerName, int port) {
		super('\u7004');
		this.peerId = peerId;
		// The port is kept as a 16-bit char, so larger ints wrap; for example 70000 becomes 4464.
		this.port = (char) port;
		this.peerName = peerName;
	}

	public PeerInfoRequest() {
		super('\u7004');
	}

	/**
	 * 返回datalength的大小。
	 * 
	 * @return char
	 */
	@Override
	public final char getDataLength() {
		// The value length is fixed, whatever the strings hold: the id field, plus the name field,
		// plus 2 bytes for the port.
		return (char) (PeerInfo.peerIdLength + DisplayConfig.paddingX + 2);
	}

	public final String getPeerId() {
		return peerId;
	}

	public final String getPeerName() {
		return peerName;
	}

	public final int getPort() {
		return port;
	}

	/**
	 * 将此类转化为byte
	 * 
	 * @return byte[]
	 */
	@Override
	public final byte[] toBytes() {
		byte[] value = new byte[this.getDataLength() + 4];
		value[0] = (byte) (this.getType() >> 8);
		value[1] = (byte) this.getType();
		value[2] = (byte) (this.getDataLength() >> 8);
		value[3] = (byte) this.getDataLength();
		int pos = 4;
		// The id is copied whole, so its encoded bytes must fit in peerIdLength. Any unused bytes
		// stay zero because the new array starts zeroed.
		System.arraycopy(peerId.getBytes(), 0, value, pos, peerId.getBytes().length);
		pos += PeerInfo.peerIdLength;
		// A name longer than the field is cut to paddingX bytes. A shorter one leaves zero bytes
		// after it.
		System.arraycopy(peerName.getBytes(), 0, value, pos, Math.min(peerName.getBytes().length, DisplayConfig.paddingX));
		pos += DisplayConfig.paddingX;
		value[pos] = (byte) (port >> 8);
		value[pos + 1] = (byte) (port);
		return value;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		buffer.put((byte) (this.getType() >> 8));
		buffer.put((byte) this.getType());
		buffer.put((byte) (this.getDataLength() >> 8));
		buffer.put((byte) this.getDataLength());
		int pos = buffer.position();
		buffer.put(peerId.getBytes());
		// Jumps to the end of the fixed id field instead of writing padding. The gap keeps
		// whatever bytes the buffer already held at those positions.
		buffer.position(pos + PeerInfo.peerIdLength);

		pos = buffer.position();
		buffer.put(peerName.getBytes(), 0, Math.min(peerName.getBytes().length, DisplayConfig.paddingX));
		buffer.position(pos + DisplayConfig.paddingX);
		buffer.put((byte) (port >> 8));
		buffer.put((byte) (port));
		return buffer;
	}

	@Override
	public final String getTypeName() {
		return "SIP_PEERINFO_REQUEST";
	}

	/**
	 * 将byte转化为类
	 */
	@Override
	public final void parseFromBytes(byte[] bytes, char pos, char length) {
		byte[] data = new byte[PeerInfo.peerIdLength];
		System.arraycopy(bytes, pos, data, 0, data.length);
		pos += data.length;
		byte[] name = new byte[DisplayConfig.paddingX];
		System.arraycopy(bytes, pos, name, 0, name.length);
		pos += name.length;
		// The high byte is sign-extended by the shift, but the char cast keeps only the low 16
		// bits; for example 0x1F, 0x90 gives 8080.
		port = (char) (bytes[pos] << 8 | (bytes[pos + 1] & 0xFF));
		// trim removes the zero padding as well as spaces, because it strips every char up to and
		// including ' '.
		this.peerId = new String(data).trim();
		this.peerName = new String(name).trim();
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		byte[] id = new byte[PeerInfo.peerIdLength];
		buffer.get(id);

		byte[] name = new byte[DisplayConfig.paddingX];
		buffer.get(name);

		port = (char) (buffer.get() << 8 | (buffer.get() & 0xFF));

		this.peerId = new String(id).trim();
		this.peerName = new String(name).trim();

	}

	@Override
	public final boolean equals(Object arg) {
		if (arg == null || !(arg instanceof PeerInfoRequest))
			return false;
		PeerInfoRequest temp = (PeerInfoRequest) arg;
		// Names match ignoring case and ids must match exactly. The port is not compared.
		if (!temp.peerName.equalsIgnoreCase(peerName) || !peerId.equals(temp.peerId))
			return false;
		return true;
	}

}
