/*
 * Attribute carrying a single byte. It is read from raw bytes or a buffer and written as five
 * bytes: the two-byte type with the high byte first, a two-byte length of 1, then the value.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ConnectTypeAttribute extends BaseAttribute {
	private byte value;

	public ConnectTypeAttribute() {
		super('\u8067');
		this.value = 0;
	}

	/**
	 * Copies length bytes from offset but keeps only the first of them, so a length of 0 makes
	 * reading temp[0] throw.
	 */
	@Override
	public final void parseFromBytes(byte[] data, char offset, char length) {
		byte[] temp = new byte[length];
		System.arraycopy(data, offset, temp, 0, length);
		this.value = temp[0];
	}

	/**
	 * Consumes all length bytes and advances the buffer position, so any bytes after the first are
	 * skipped.
	 */
	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		byte[] b = new byte[length];
		buffer.get(b);
		this.value = b[0];
	}

	public final void setValue(byte value) {
		this.value = value;
	}

	public final byte getValue() {
		return value;
	}

	/**
	 * For a type of 0x1234 and a value of 7, the result is 12 34 00 01 07.
	 */
	@Override
	public final byte[] toBytes() {
		final char length = 1;
	    final int capacity = 4 + length;	
		
		byte[] result = new byte[capacity];

		char type = this.getType();
		
		result[0] = (byte) (type >> 8);
		result[1] = (byte) (type);
		result[2] = (byte) (1  >> 8);
		result[3] = (byte) (1 );
		result[4] = this.value;

		return result;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		char type = this.getType();
		buffer.put((byte) (type >> 8));
		buffer.put((byte) (type));

		buffer.put((byte) (1 >> 8));
		buffer.put((byte) (1));
		buffer.put(this.value);
		
		return buffer;
	}

	@Override
	public final char getDataLength() {
		return 1;
	}

	@Override
	public final String getTypeName() {
		return "CONNECT_TYPE Attribute";
	}

	/**
	 * Equality compares only the value byte.
	 */
	@Override
	public final boolean equals(Object object) {
		if ((object == null) || !(object instanceof ConnectTypeAttribute))
			return false;

		ConnectTypeAttribute comparison = (ConnectTypeAttribute) object;
		return this.value == comparison.value;
	}
}
