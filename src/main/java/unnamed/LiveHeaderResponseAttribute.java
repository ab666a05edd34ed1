/*
 * Encodes and decodes an attribute holding a fixed-size name followed by a variable-length value.
 * The wire form is a 2-byte type, high byte first, then a 2-byte length equal to NAME_SIZE plus
 * the value length, then the name bytes and the value bytes. The two-argument constructor fills
 * both fields for sending. The no-argument one leaves them null until a parse method sets them.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class LiveHeaderResponseAttribute extends BaseAttribute {
	private String name;
	private byte[] value;

	public LiveHeaderResponseAttribute(String name, byte[] value) {
		super('\u8064');
		this.name = name;
		this.value = value;
	}

	public LiveHeaderResponseAttribute() {
		super('\u8064');
	}

	@Override
	public final char getDataLength() {
		// Dereferences value, so this works only after construction with a value or after parsing.
		return (char)(Md5FileInfo.NAME_SIZE + value.length);
	}

	public final byte[] getValue() {
		return this.value;
	}

	@Override
	public final byte[] toBytes() {
		char type = getType();
		byte[] data;
		data = new byte[4 + getDataLength()];
		data[0] = (byte)(type >> 8);
		data[1] = (byte)(type);
		data[2] = (byte)(getDataLength() >> 8);
		data[3] = (byte)(getDataLength());
		System.arraycopy(this.name.getBytes(), 0, data, 4, Md5FileInfo.NAME_SIZE);
		// The value starts right after the name field, at offset 4 + NAME_SIZE.
		System.arraycopy(this.value, 0, data, 4 + Md5FileInfo.NAME_SIZE, this.value.length);
		return data;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		char type = getType();
		buffer.put((byte)(type >> 8));
		buffer.put((byte)type);
		buffer.put((byte)(getDataLength() >> 8));
		buffer.put((byte)getDataLength());
		buffer.put(this.name.getBytes());
		buffer.put(this.value);
		return buffer;
	}

	@Override
	public final String getTypeName() {
		return "LiveHeaderResponseAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] src, char start, char length) {
		byte[] data = new byte[Md5FileInfo.NAME_SIZE];
		System.arraycopy(src, start, data, 0, Md5FileInfo.NAME_SIZE);
		this.name = new String(data);
		start = (char)((char)start + Md5FileInfo.NAME_SIZE);
		// The value takes the rest of the payload; for example, a length of NAME_SIZE + 5 yields a
		// 5-byte value.
		this.value = new byte[length - Md5FileInfo.NAME_SIZE];
		System.arraycopy(src, start, this.value, 0, this.value.length);
	}

	@Override
	public final void readFromBuffer(ByteBuffer in, char length) {
		byte[] buffer = new byte[Md5FileInfo.NAME_SIZE];
		in.get(buffer);
		this.name = new String(buffer);
		this.value = new byte[length - Md5FileInfo.NAME_SIZE];
		in.get(this.value);
	}

	@Override
	public final boolean equals(Object obj) {
		if ((obj != null) && ((obj instanceof LiveHeaderResponseAttribute))) {
			LiveHeaderResponseAttribute tmp = (LiveHeaderResponseAttribute)obj;
			return (tmp.name.equals(this.name)) && (Arrays.equals(this.value, tmp.value));
		}
		return false;
	}
}
