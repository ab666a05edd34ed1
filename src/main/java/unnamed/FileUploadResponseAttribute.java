/*
 * Holds one attribute of type 0x8073 and converts it to and from its wire form: a two-byte type, a
 * two-byte big-endian data length, then a NAME_SIZE-byte name, the payload bytes and a two-byte
 * status. toBytes and writeTo write that layout. parseFromBytes and readFromBuffer rebuild the
 * fields from it, given the data length already read from the header.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class FileUploadResponseAttribute extends BaseAttribute {
	private String name;
	private byte[] payload;
	private char status;

	public FileUploadResponseAttribute(String name, byte[] payload,
			char seeker) {
		super('\u8073');
		this.name = name;
		this.payload = payload;
		this.status = seeker;
	}

	/**
	 * Leaves every field null, so a parse method must run before getDataLength, toBytes or writeTo
	 * use name and payload.
	 */
	public FileUploadResponseAttribute() {
		super('\u8073');
	}

	/**
	 * 获得数据长度
	 * 
	 * @return 数据长度
	 */
	@Override
	public final char getDataLength() {
		// With a 100-byte payload this is NAME_SIZE + 102; the char cast keeps only the low 16
		// bits, so the sum must stay below 65536.
		return (char) (Md5FileInfo.NAME_SIZE + payload.length + 2);
	}

	public final String getName() {
		return name;
	}

	public final byte[] getPayload() {
		return payload;
	}

	public final char getStatus() {
		return status;
	}

	@Override
	public final byte[] toBytes() {
		char type = getType();
		byte[] result = new byte[4 + getDataLength()];
		result[0] = (byte) (type >> 8);
		result[1] = (byte) type;
		result[2] = (byte) (getDataLength() >> 8);
		result[3] = (byte) getDataLength();
		int startPos = 0;
		// Exactly NAME_SIZE bytes of the encoded name are copied, so the name must encode to at
		// least that many bytes or arraycopy throws.
		System.arraycopy(name.getBytes(), 0, result, 4, Md5FileInfo.NAME_SIZE);
		startPos = 4 + Md5FileInfo.NAME_SIZE;
		System.arraycopy(payload, 0, result, startPos, payload.length);
		startPos = startPos + payload.length;
		result[startPos++] = (byte) (status >> 8);
		result[startPos] = (byte) status;
		return result;
	}

	@Override
	public final ByteBuffer writeTo(ByteBuffer into) {
		char type = getType();
		into.put((byte) (type >> 8));
		into.put((byte) type);
		into.put((byte) (getDataLength() >> 8));
		into.put((byte) getDataLength());
		// Every encoded byte of the name is written, so the declared length holds only when the
		// name encodes to exactly NAME_SIZE bytes.
		into.put(name.getBytes());
		into.put(payload);
		into.put((byte) (status >> 8));
		into.put((byte) status);
		return into;
	}

	@Override
	public final String getTypeName() {
		return "FileUploadResponseAttribute";
	}

	@Override
	public final void parseFromBytes(byte[] sourceBuffer, char start,
			char length) {
		// start is the offset just past the four header bytes; the minimum length NAME_SIZE + 2
		// covers name and status and gives an empty payload.
		if (length < Md5FileInfo.NAME_SIZE + 2
				|| start + length > sourceBuffer.length) {
			throw new IllegalArgumentException("invalid attribute length: "
					+ (int) length);
		}
		byte[] bt = new byte[Md5FileInfo.NAME_SIZE];
		System.arraycopy(sourceBuffer, start, bt, 0, Md5FileInfo.NAME_SIZE);
		start = (char) (start + Md5FileInfo.NAME_SIZE);
		name = new String(bt);
		payload = new byte[length - Md5FileInfo.NAME_SIZE - 2];
		System.arraycopy(sourceBuffer, start, payload, 0, payload.length);
		start = (char) (start + payload.length);
		status = (char) ((sourceBuffer[start] << 8) | (sourceBuffer[++start] & 0xff));
	}

	@Override
	public final void readFromBuffer(ByteBuffer sourceBuffer, char length) {
		if (length < Md5FileInfo.NAME_SIZE + 2
				|| length > sourceBuffer.remaining()) {
			throw new IllegalArgumentException("invalid attribute length: "
					+ (int) length);
		}
		byte[] bt = new byte[Md5FileInfo.NAME_SIZE];
		sourceBuffer.get(bt);
		name = new String(bt);
		payload = new byte[length - Md5FileInfo.NAME_SIZE - 2];
		sourceBuffer.get(payload);
		status = (char) ((sourceBuffer.get() << 8) | (sourceBuffer.get() & 0xff));
	}

	@Override
	public final boolean equals(Object another) {
		if (another == null || !(another instanceof FileUploadResponseAttribute)) {
			return false;
		} else {
			FileUploadResponseAttribute ts = (FileUploadResponseAttribute) another;
			// Payload is not compared, so equal name and status make two attributes equal.
			if (!ts.name.equals(name) || this.status != ts.status) {
				return false;
			} else {
				return true;
			}
		}
	}
}
