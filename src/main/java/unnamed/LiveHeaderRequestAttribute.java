/*
 * Encodes and decodes an attribute carrying one fixed-size name field. The wire form is a 2-byte
 * type, high byte first, then a 2-byte length, then NAME_SIZE bytes of name. toBytes and writeTo
 * produce that form, while parseFromBytes and readFromBuffer read only the payload after the
 * header.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class LiveHeaderRequestAttribute extends BaseAttribute {
	private String name;

	public LiveHeaderRequestAttribute() {
		super('\u8063');
	}

	@Override
	public final char getDataLength() {
		return (char)Md5FileInfo.NAME_SIZE;
	}

	public final String getName() {
		return this.name;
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
		// Copies exactly NAME_SIZE bytes, so the name's default-charset encoding must be at least
		// that long or arraycopy throws.
		System.arraycopy(this.name.getBytes(), 0, data, 4, Md5FileInfo.NAME_SIZE);
		return data;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		char type = getType();
		buffer.put((byte)(type >> 8));
		buffer.put((byte)type);
		buffer.put((byte)(getDataLength() >> 8));
		buffer.put((byte)getDataLength());
		// The whole encoded name is written here, so it must be exactly NAME_SIZE bytes long to
		// match the declared length.
		buffer.put(this.name.getBytes());
		return buffer;
	}

	@Override
	public final String getTypeName() {
		return "LiveHeaderRequestAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] src, char start, char length) {
		byte[] data = new byte[Md5FileInfo.NAME_SIZE];
		System.arraycopy(src, start, data, 0, Md5FileInfo.NAME_SIZE);
		this.name = new String(data);
	}

	@Override
	public final void readFromBuffer(ByteBuffer in, char length) {
		byte[] buffer = new byte[Md5FileInfo.NAME_SIZE];
		in.get(buffer);
		this.name = new String(buffer);
	}

	@Override
	public final boolean equals(Object obj) {
		if ((obj != null) && ((obj instanceof LiveHeaderRequestAttribute))) {
			LiveHeaderRequestAttribute tmp = (LiveHeaderRequestAttribute)obj;
			return tmp.name.equals(this.name);
		}
		return false;
	}
}
