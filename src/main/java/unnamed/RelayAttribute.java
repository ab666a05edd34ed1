/*
 * Attribute of type 0x8036 that wraps an opaque byte payload of any length. The header's length
 * field is the payload length. The parse methods and setData each copy the bytes into a new array,
 * and equality compares payload contents.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class RelayAttribute extends BaseAttribute {
	private byte[] data = null;

	public RelayAttribute() {
		super((char) 0x8036);
	}

	@Override
	public final void parseFromBytes(final byte[] data, char offset,
			final char len) {
		// len counts only body bytes after the header; a fresh array is filled so the caller's
		// buffer can be reused.
		this.data = new byte[len];
		System.arraycopy(data, offset, this.data, 0, len);
	}

	@Override
	public final void readFromBuffer(final ByteBuffer buf, final char len) {
		data = new byte[len];
		buf.get(data);
	}

	@Override
	public final byte[] toBytes() {
		char type = getType();

		byte[] bytes = new byte[data.length + 4];
		bytes[0] = (byte) (type >> 8);
		bytes[1] = (byte) type;
		// The length goes out as two big-endian bytes; for example, a 300-byte payload gives 0x01
		// then 0x2C. The char cast keeps only the low 16 bits.
		bytes[2] = (byte) (getDataLength() >> 8);
		bytes[3] = (byte) getDataLength();

		System.arraycopy(data, 0, bytes, 4, data.length);
		return bytes;
	}

	@Override
	public final ByteBuffer writeTo(final ByteBuffer buf) {
		char type = getType();

		buf.put((byte) (type >> 8));
		buf.put((byte) type);
		buf.put((byte) (getDataLength() >> 8));
		buf.put((byte) getDataLength());
		buf.put(data);

		return buf;
	}

	@Override
	public final char getDataLength() {
		return (char) data.length;
	}

	@Override
	public final String getTypeName() {
		return "Relay Attribute";
	}

	/**
	 * Returns the internal array itself, so changes through it alter what toBytes and writeTo
	 * emit.
	 */
	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] buf, int offset, int len) {
		this.data = new byte[len];
		System.arraycopy(buf, offset, this.data, 0, len);
	}

	@Override
	public final boolean equals(final Object other) {
		if (other == null || !(other instanceof RelayAttribute))
			return false;
		return Arrays.equals(((RelayAttribute) other).data, this.data);
	}
}
