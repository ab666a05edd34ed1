/*
 * Encodes and decodes one fixed-size attribute with type code 0x8053, whose payload is a 16-bit
 * file index, a 16-bit file count and a file name of exactly Md5FileInfo.NAME_SIZE bytes. toBytes
 * and writeTo emit the same big-endian layout (type, payload length, index, count, name), and
 * parseFromBytes and readFromBuffer read that payload back once the caller has consumed the 4-byte
 * type and length header. The no-argument constructor leaves every field unset, so one of the two
 * readers must run before the getters are used.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Attribute carrying a file index, a file count and a fixed-size file name.
 */
public final class FileRequestAttribute extends BaseAttribute {
	private String fileName;
	private char fileIndex;
	private char fileCount;

	public FileRequestAttribute(final int fileIndex, final String fileName,
			final int fileCount) {
		super((char) 0x8053);
		// The int is cut to its low 16 bits, so 70000 is stored as 4464.
		this.fileIndex = (char) fileIndex;
		this.fileName = fileName;
		this.fileCount = (char) fileCount;
	}

	public FileRequestAttribute() {
		super((char) 0x8053);
	}

	public final char getDataLength() {
		// Payload length is the name plus two 2-byte counters; the 4-byte header is not included.
		return (char) (Md5FileInfo.NAME_SIZE + 2 + 2);
	}

	public final int getFileIndex() {
		return this.fileIndex;
	}

	public final int getFileCount() {
		return this.fileCount;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final byte[] toBytes() {
		char w = 0;
		w = getType();
		byte[] b = new byte[4 + this.getDataLength()];
		b[0] = (byte) (w >> 8);
		b[1] = (byte) w;
		b[2] = (byte) (this.getDataLength() >> 8);
		b[3] = (byte) this.getDataLength();
		b[4] = (byte) (this.fileIndex >> 8);
		b[5] = (byte) this.fileIndex;
		b[6] = (byte) (this.fileCount >> 8);
		b[7] = (byte) this.fileCount;
		// The name must encode to at least NAME_SIZE bytes in the platform charset, or the copy
		// throws; any bytes past NAME_SIZE are dropped.
		System.arraycopy(this.fileName.getBytes(), 0, b, 8,
				Md5FileInfo.NAME_SIZE);
		return b;
	}

	public final ByteBuffer writeTo(final ByteBuffer b) {
		char w = 0;
		w = getType();
		b.put((byte) (w >> 8));
		b.put((byte) w);
		b.put((byte) (this.getDataLength() >> 8));
		b.put((byte) this.getDataLength());
		b.put((byte) (this.fileIndex >> 8));
		b.put((byte) this.fileIndex);
		b.put((byte) (this.fileCount >> 8));
		b.put((byte) this.fileCount);
		// Unlike toBytes, the name's whole encoding is written, so it must be exactly NAME_SIZE
		// bytes for the stream to match the advertised length.
		b.put(this.fileName.getBytes());
		return b;
	}

	public final String getTypeName() {
		return "FileRequestAttribute";
	}

	public final void parseFromBytes(final byte[] bytes,
			final char offset, final char tail) {
		char i = offset;
		// The sign-extended high byte is trimmed by the char cast: 0xFF,0x10 gives 0xFFFFFF10,
		// then 0xFF10.
		this.fileIndex = (char) ((bytes[i++] << 8) | (bytes[i++] & 0x00FF));
		this.fileCount = (char) ((bytes[i++] << 8) | (bytes[i++] & 0x00FF));
		byte[] b = new byte[Md5FileInfo.NAME_SIZE];
		System.arraycopy(bytes, i, b, 0, Md5FileInfo.NAME_SIZE);
		this.fileName = new String(b);
	}

	public final void readFromBuffer(final ByteBuffer b, final char length) {
		this.fileIndex = (char) ((b.get() << 8) | (b.get() & 0x00FF));

		this.fileCount = (char) ((b.get() << 8) | (b.get() & 0x00FF));
		byte[] bs = new byte[Md5FileInfo.NAME_SIZE];
		b.get(bs);
		this.fileName = new String(bs);
	}

	public final boolean equals(final Object obj) {
		if (obj == null || !(obj instanceof FileRequestAttribute)) {
			return false;
		}
		final FileRequestAttribute o = (FileRequestAttribute) obj;
		return (this.fileIndex == o.fileIndex
				&& this.fileCount == o.fileCount && o.fileName
				.equals(this.fileName));
	}
}
