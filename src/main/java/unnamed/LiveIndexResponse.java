/*
 * Attribute that carries a fixed-width name field plus a serialized array of Integer values,
 * framed as 2-byte type, 2-byte length, then the value. Encoding writes the stored name and raw
 * data bytes. Decoding reads the name, keeps the raw data and also rebuilds the int array from it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class LiveIndexResponse extends BaseAttribute {
	private String name;
	private int[] indices;
	private byte[] data;

	public LiveIndexResponse() {
		// Passes this attribute's fixed type code to the base class, which getType later returns
		// for the header.
		super('\u8060');
	}

	@Override
	public final char getDataLength() {
		// The length counts only the value, not the 4 header bytes; for 10 data bytes it is
		// NAME_SIZE + 10. The char cast wraps anything above 65535.
		return (char) (Md5FileInfo.NAME_SIZE + data.length);
	}

	@Override
	public final byte[] toBytes() {
		byte[] value = new byte[this.getDataLength() + 4];
		value[0] = (byte) (this.getType() >> 8);
		value[1] = (byte) this.getType();
		value[2] = (byte) (this.getDataLength() >> 8);
		value[3] = (byte) this.getDataLength();
		int pos = 4;
		// Copies exactly NAME_SIZE bytes, so the name's default-charset encoding must be at least
		// that long or arraycopy throws.
		System.arraycopy(name.getBytes(), 0, value, pos, Md5FileInfo.NAME_SIZE);
		pos += Md5FileInfo.NAME_SIZE;
		System.arraycopy(data, 0, value, pos, data.length);

		return value;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer buffer) {
		buffer.put((byte) (this.getType() >> 8));
		buffer.put((byte) this.getType());
		buffer.put((byte) (this.getDataLength() >> 8));
		buffer.put((byte) this.getDataLength());

		buffer.put(name.getBytes());

		buffer.put(data);
		return buffer;
	}

	@Override
	public final String getTypeName() {
		return "LiveIndexResponseAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] bytes, char pos, char length) {
		byte[] nameData = new byte[Md5FileInfo.NAME_SIZE];
		System.arraycopy(bytes, pos, nameData, 0, Md5FileInfo.NAME_SIZE);
		// The name keeps any padding bytes, because it is not trimmed.
		this.name = new String(nameData);
		pos += Md5FileInfo.NAME_SIZE;
		// Whatever follows the name field in the declared length is taken as the serialized data.
		this.data = new byte[length - Md5FileInfo.NAME_SIZE];
		System.arraycopy(bytes, pos, data, 0, data.length);
		// The data must deserialize to an Object[] whose elements are all Integer, or a
		// ClassCastException is thrown.
		Object[] indexObjects = (Object[]) ServerConfig.deserialize(data);
		indices = new int[indexObjects.length];
		for (int i = 0; i < indexObjects.length; i++)
			indices[i] = ((Integer) indexObjects[i]).intValue();

	}

	@Override
	public final void readFromBuffer(ByteBuffer buffer, char length) {
		byte[] nameData = new byte[Md5FileInfo.NAME_SIZE];
		buffer.get(nameData);
		this.name = new String(nameData);
		this.data = new byte[length - Md5FileInfo.NAME_SIZE];
		buffer.get(data);
		Object[] indexObjects = (Object[]) ServerConfig.deserialize(data);
		indices = new int[indexObjects.length];
		for (int i = 0; i < indexObjects.length; i++)
			indices[i] = ((Integer) indexObjects[i]).intValue();
	}

	@Override
	public final boolean equals(Object arg) {
		if (arg == null || !(arg instanceof LiveIndexResponse))
			return false;
		LiveIndexResponse temp = (LiveIndexResponse) arg;
		// Compares the name and the raw data bytes; the derived indices need no check because they
		// come from the data.
		if (!temp.name.equals(name) || !Arrays.equals(data, temp.data))
			return false;
		return true;
	}

}
