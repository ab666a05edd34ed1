/*
 * Attribute of type 0x8061 that carries a 4-byte session id followed by a fixed NAME_SIZE-byte
 * name field. toBytes and writeTo put a 4-byte type and length header in front of the body, and
 * the parse methods read only the body. Two instances are equal when both the session id and the
 * decoded text match.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class LiveRequestAttribute extends BaseAttribute {
	private String text;

	private int sessionId;

	public LiveRequestAttribute() {
		super((char) 0x8061);
	}

	@Override
	public final char getDataLength() {
		// The body is always 4 session bytes plus NAME_SIZE name bytes, whatever the text's
		// length.
		return (char) (Md5FileInfo.NAME_SIZE + 4);
	}

	@Override
	public final byte[] toBytes() {
		char type = getType();

		byte[] bytes = new byte[getDataLength() + 4];
		bytes[0] = (byte) (type >> 8);
		bytes[1] = (byte) type;
		bytes[2] = (byte) (getDataLength() >> 8);
		bytes[3] = (byte) getDataLength();

		// Only the first four bytes from intToBytes are copied, which matches the four bytes that
		// bytesToInt reads back when parsing.
		byte[] sessionByte = ServerConfig.intToBytes(sessionId);
		bytes[4] = sessionByte[0];
		bytes[5] = sessionByte[1];
		bytes[6] = sessionByte[2];
		bytes[7] = sessionByte[3];

		byte[] fileNameByte = text.getBytes();

		// Exactly NAME_SIZE bytes are copied, so the encoded text must be at least that long;
		// longer text is cut off. writeTo writes the full encoded text instead.
		System.arraycopy(fileNameByte, 0, bytes, 8, Md5FileInfo.NAME_SIZE);

		return bytes;
	}

	@Override
	public final ByteBuffer writeTo(final ByteBuffer buf) {
		char type = getType();

		buf.put((byte) (type >> 8));
		buf.put((byte) type);
		buf.put((byte) (getDataLength() >> 8));
		buf.put((byte) getDataLength());

		buf.put(ServerConfig.intToBytes(sessionId));
		buf.put(text.getBytes());
		return buf;
	}

	@Override
	public final String getTypeName() {
		return "LiveRequestAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] bytes, char offset, char length) {
		byte[] session = new byte[4];
		System.arraycopy(bytes, offset, session, 0, session.length);
		this.sessionId = ServerConfig.bytesToInt(session);
		char index = (char) (offset + 4);
		byte[] fileNameByte = new byte[Md5FileInfo.NAME_SIZE];
		System.arraycopy(bytes, index, fileNameByte, 0, Md5FileInfo.NAME_SIZE);

		// The decoded name keeps any padding bytes from the fixed field, and equals compares it as
		// it is.
		this.text = new String(fileNameByte);

	}

	@Override
	public final void readFromBuffer(ByteBuffer buf, char dataLength) {
		byte[] session = new byte[4];
		buf.get(session);
		this.sessionId = ServerConfig.bytesToInt(session);

		byte[] fileNameByte = new byte[Md5FileInfo.NAME_SIZE];
		buf.get(fileNameByte);
		this.text = new String(fileNameByte);
	}

	@Override
	public final boolean equals(final Object other) {
		if (other != null && other instanceof LiveRequestAttribute) {
			LiveRequestAttribute req = (LiveRequestAttribute) other;
			return (req.sessionId == this.sessionId && req.text
					.equals(this.text));
		}
		return false;
	}
}
