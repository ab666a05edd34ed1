/*
 * Carries attribute type 0x7009: a byte payload followed by one 4-byte int. On the wire it is the
 * 2-byte type, the 2-byte length, the payload, then the int. The length counts the payload and the
 * int but not the 4-byte type/length header. parseFromBytes and readFromBuffer rebuild both fields
 * from that layout.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class AvHeaderPacket extends BaseAttribute {
	
	public AvHeaderPacket(byte[] data, int index) {
		super((char) 0x7009);
		payload = data;
		timestamp = index;
	}
	
	public AvHeaderPacket() {
		super((char) 0x7009); // SIP_AVHEADER
	}

	@Override
	public final char getDataLength() {
		// Example: a 10-byte payload gives 14. The cast to char keeps only the low 16 bits, and a
		// null payload (no-arg constructor, before parsing) throws NullPointerException.
		return (char) (payload.length + 4);
	}

	public final byte[] getPayload() {
		return payload;
	}

	public final int getTimestamp() {
		return timestamp;
	}

	private byte[] payload;
	private int timestamp = 0;

	/**
	 * 转换成字节流
	 */
	@Override
	public final byte[] toBytes() {
		char type = getType();
		// Header plus body: for a 10-byte payload that is 4 + 14 = 18 bytes.
		byte[] buf = new byte[4 + getDataLength()];
		buf[0] = (byte) (type >> 8);
		buf[1] = (byte) type;
		buf[2] = (byte) (getDataLength() >> 8);
		buf[3] = (byte) getDataLength();

		int offset = 4;
		System.arraycopy(payload, 0, buf, offset, payload.length);
		offset += payload.length;
		// Written with ServerConfig.intToBytes, whose byte order must match the
		// ServerConfig.bytesToInt call used when decoding.
		byte[] data = ServerConfig.intToBytes(timestamp);
		buf[offset++] = data[0];
		buf[offset++] = data[1];
		buf[offset++] = data[2];
		buf[offset++] = data[3];
		return buf;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		char type = getType();
		byte typeHigh = (byte) (type >> 8);
		buffer.put(typeHigh);
		buffer.put((byte) type);
		buffer.put((byte) (getDataLength() >> 8));
		buffer.put((byte) getDataLength());

		buffer.put(payload);
		byte[] data = ServerConfig.intToBytes(timestamp);
		buffer.put(data);
		return buffer;
	}

	@Override
	public final String getTypeName() {
		return "SIP_AVHEADER";
	}

	@Override
	public final void parseFromBytes(byte[] data, char index, char len) {
		int length = len;
		char offset = index;
		// len includes the trailing int, so the payload is len - 4 bytes; a len below 4 throws
		// NegativeArraySizeException.
		payload = new byte[length - 4];
		System.arraycopy(data, offset, payload, 0, length - 4);
		offset += length - 4;
		byte[] b = new byte[4]; // sizeof(int)
		System.arraycopy(data, offset, b, 0, 4);
		timestamp = ServerConfig.bytesToInt(b);
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		// Reads from the buffer's current position; throws BufferUnderflowException if fewer than
		// length bytes remain.
		byte[] buf = new byte[length - 4];
		buffer.get(buf);
		payload = buf;
		byte[] b = new byte[4]; // sizeof(int)
		buffer.get(b);
		timestamp = ServerConfig.bytesToInt(b);
	}

	@Override
	public final boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof AvHeaderPacket)) {
			return false;
		}
		AvHeaderPacket other = (AvHeaderPacket) obj;
		// Compares payload contents and the trailing int; the type needs no check because
		// instanceof already fixes the class.
		boolean result = Arrays.equals(other.payload, payload) && (this.timestamp == other.timestamp);
		return result;
	}
}
