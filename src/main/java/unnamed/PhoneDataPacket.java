/*
 * Attribute that wraps an opaque byte payload followed by a 4-byte int tag. The value length is
 * the payload length plus 4. Decoding splits the value so that everything except its last 4 bytes
 * is payload and those 4 bytes become the tag, through ServerConfig's int/byte conversions.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class PhoneDataPacket extends BaseAttribute {
	private byte[] data;
	private int tag;

	public PhoneDataPacket(byte[] data, int tag) {
		super('\u7008');
		this.data = data;
		this.tag = tag;
	}

	/**
	 * Leaves data null, so getDataLength and the encoders throw NullPointerException until a parse
	 * call fills it.
	 */
	public PhoneDataPacket() {
		super('\u7008');
	}

	@Override
	public final char getDataLength() {
		// For a 100-byte payload this gives 104, and toBytes then allocates 108 bytes including
		// the header.
		return (char) (data.length + 4);
	}

	public final byte[] getData() {
		// Returns the internal array itself, so changes made by the caller show up in this packet.
		return data;
	}

	@Override
	public final byte[] toBytes() {
		byte[] value = new byte[this.getDataLength() + 4];
		value[0] = (byte) (this.getType() >> 8);
		value[1] = (byte) this.getType();
		value[2] = (byte) (this.getDataLength() >> 8);
		value[3] = (byte) this.getDataLength();
		int pos = 4;
		System.arraycopy(data, 0, value, pos, data.length);
		pos += data.length;
		byte[] id = ServerConfig.intToBytes(tag);
		System.arraycopy(id, 0, value, pos, id.length);
		return value;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		buffer.put((byte) (this.getType() >> 8));
		buffer.put((byte) this.getType());
		buffer.put((byte) (this.getDataLength() >> 8));
		buffer.put((byte) this.getDataLength());
		buffer.put(data);
		byte[] id = ServerConfig.intToBytes(tag);
		buffer.put(id);
		return buffer;
	}

	@Override
	public final String getTypeName() {
		return "SIP_PHONEDATA";
	}

	@Override
	public final void parseFromBytes(byte[] bytes, char pos, char length) {
		// A declared length below 4 makes this array size negative, which throws
		// NegativeArraySizeException.
		this.data = new byte[length - 4];
		System.arraycopy(bytes, pos, data, 0, data.length);
		pos += data.length;
		byte[] id = new byte[4];
		System.arraycopy(bytes, pos, id, 0, id.length);
		tag = ServerConfig.bytesToInt(id);
	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {

		this.data = new byte[length - 4];
		buffer.get(data);
		byte[] id = new byte[4];
		buffer.get(id);
		tag = ServerConfig.bytesToInt(id);

	}

	@Override
	public final boolean equals(Object arg) {
		if (arg == null || !(arg instanceof PhoneDataPacket))
			return false;
		PhoneDataPacket temp = (PhoneDataPacket) arg;
		// A packet whose data is null never equals anything, not even itself. Otherwise the tag
		// and every payload byte must match.
		if (data == null || temp.data == null || tag != temp.tag || !Arrays.equals(data, temp.data))
			return false;
		return true;
	}

}
