/*
 * Encodes and decodes a fixed-length attribute of type 0x7012 that holds three single-byte fields
 * (kind, level, mode), a PeerInfo in its packet form and two peer-id strings. toBytes and writeTo
 * emit a 4-byte header (type, then data length, both big-endian) followed by the body.
 * parseFromBytes and readFromBuffer read only the body, in the same field order. The header length
 * always comes from getDataLength, so it matches the body only when the PeerInfo encodes to
 * PeerInfo.packetLength bytes and each name to PeerInfo.peerIdLength bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ConnectTypeAttribute2 extends BaseAttribute {
	private byte kind = 0;
	private byte level;
	private byte mode;

	private PeerInfo address;
	private String fromName;
	private String toName;

	public ConnectTypeAttribute2(int kind, PeerInfo address, String fromName,
			String toName, int level) {
		// A mode of -1 is passed on, which the byte cast stores as 0xFF.
		this(kind, address, fromName, toName, level, -1);
	}

	public ConnectTypeAttribute2(int kind, PeerInfo address, String fromName,
			String toName, int level, int modeValue) {
		// 0x7012 is the type that toBytes and writeTo put in the first two header bytes.
		super((char) 0x7012);
		this.address = address;
		this.kind = (byte) kind;
		this.fromName = fromName;
		this.toName = toName;
		this.level = (byte) level;
		this.mode = (byte) modeValue;

	}

	/**
	 * Instance meant for decoding; address and both names stay null until parseFromBytes or
	 * readFromBuffer fills them, so toBytes and writeTo cannot be called before that.
	 */
	public ConnectTypeAttribute2() {
		super((char) 0x7012);
	}

	@Override
	public final void parseFromBytes(byte[] bytes, char offset, char length) {
		// offset points at the body, just after the header: byte 0 is kind, 1 is level, 2 is mode,
		// then the packet bytes, then the from-id, then the to-id.
		this.kind = bytes[offset];
		this.level = bytes[offset + 1];
		this.mode = bytes[offset + 2];
		offset += 3;
		byte[] streamId = new byte[PeerInfo.packetLength];
		System.arraycopy(bytes, offset, streamId, 0, streamId.length);
		// Adding an int to a char gives an int, so the result is cast back to keep offset a char.
		offset = (char) (offset + PeerInfo.packetLength);

		byte[] peerIdFrom = new byte[PeerInfo.peerIdLength];
		System.arraycopy(bytes, offset, peerIdFrom, 0, peerIdFrom.length);
		offset = (char) (offset + PeerInfo.peerIdLength);

		byte[] peerIdTo = new byte[PeerInfo.peerIdLength];
		System.arraycopy(bytes, offset, peerIdTo, 0, peerIdTo.length);

		this.address = new PeerInfo(streamId);

		// Names are decoded with the platform default charset and keep any padding bytes that were
		// in the fixed-width field.
		this.fromName = new String(peerIdFrom);
		this.toName = new String(peerIdTo);
	}

	@Override
	public final void readFromBuffer(ByteBuffer buf, char theLength) {
		byte[] connType = new byte[1];
		buf.get(connType);
		this.kind = connType[0];
		byte[] left = new byte[1];
		buf.get(left);
		this.level = left[0];
		byte[] prop = new byte[1];
		buf.get(prop);
		this.mode = prop[0];

		byte[] streamId = new byte[PeerInfo.packetLength];
		buf.get(streamId);
		byte[] peerIdFrom = new byte[PeerInfo.peerIdLength];
		buf.get(peerIdFrom);

		byte[] peerIdTo = new byte[PeerInfo.peerIdLength];
		buf.get(peerIdTo);

		this.address = new PeerInfo(streamId);

		this.fromName = new String(peerIdFrom);
		this.toName = new String(peerIdTo);

	}

	public final PeerInfo getAddress() {
		return address;
	}

	public final String getToName() {
		return toName;
	}

	public final String getFromName() {
		return fromName;
	}

	public final byte getKind() {
		return kind;
	}

	/**
	 * level is stored as a signed byte, so a value of 200 given to the constructor comes back here
	 * as -56.
	 */
	public final int getLevel() {
		return (int) level;
	}

	public final int getMode() {
		return (int) mode;
	}

	@Override
	public final byte[] toBytes() {
		char type = getType();

		// Buffer size is the 4-byte header plus the body of 3 + packetLength + 2 × peerIdLength
		// bytes.
		byte[] bytes = new byte[getDataLength() + 4];
		bytes[0] = (byte) (type >> 8);
		bytes[1] = (byte) type;
		bytes[2] = (byte) (getDataLength() >> 8);
		bytes[3] = (byte) getDataLength();
		bytes[4] = kind;
		bytes[5] = level;
		bytes[6] = mode;

		int offset = 7;

		byte[] streamId = address.toBytes();
		System.arraycopy(streamId, 0, bytes, offset, streamId.length);
		offset += streamId.length;

		// getBytes uses the platform default charset, the same one the parse methods decode with.
		byte[] peerIdFrom = fromName.getBytes();
		System.arraycopy(peerIdFrom, 0, bytes, offset, peerIdFrom.length);
		offset += peerIdFrom.length;

		byte[] peerIdTo = toName.getBytes();
		System.arraycopy(peerIdTo, 0, bytes, offset, peerIdTo.length);
		return bytes;
	}

	@Override
	public final ByteBuffer writeTo(final ByteBuffer buf) {
		char type = getType();

		buf.put((byte) (type >> 8));
		buf.put((byte) type);
		buf.put((byte) (getDataLength() >> 8));
		buf.put((byte) getDataLength());

		buf.put(kind);

		buf.put(level);
		buf.put(mode);

		buf.put(address.toBytes());

		buf.put(fromName.getBytes());

		buf.put(toName.getBytes());
		return buf;
	}

	@Override
	public final char getDataLength() {
		// Worked size: three single bytes, one packet field and two name fields, for example 3 + P
		// + N + N where P and N are the PeerInfo lengths.
		return (char) (3 + PeerInfo.packetLength + PeerInfo.peerIdLength + PeerInfo.peerIdLength);
	}

	@Override
	public final String getTypeName() {
		return "CONNECT_TYPE Attribute";
	}

	@Override
	public final boolean equals(final Object other) {
		if (other != null && other instanceof ConnectTypeAttribute2) {
			ConnectTypeAttribute2 at = (ConnectTypeAttribute2) other;
			// Only kind is compared, so two attributes with the same kind but different peers or
			// names are equal.
			return (this.kind == at.kind);

		}
		return false;
	}
}
