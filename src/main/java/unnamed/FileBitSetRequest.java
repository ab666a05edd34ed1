/*
 * Message attribute of type 0x8056 that carries a 16-bit chunk index and a fixed-width file name.
 * toBytes and writeTo emit a 4-byte header (type, then data length, each big-endian) followed by
 * the index and the name. parseFromBytes and readFromBuffer fill the fields from the body alone,
 * so the header must already have been consumed.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class FileBitSetRequest extends BaseAttribute {

  private String name;

  private char index;

  public FileBitSetRequest() {
    super('\u8056');
  }

  public FileBitSetRequest(String name, int index) {
    super('\u8056');
    this.name = name;
    // The cast keeps only the low 16 bits, so an index of 65536 becomes 0.
    this.index = (char) index;
  }

  public final String getFileName() {
    return name;
  }

  /**
   * Returns the number of bytes for the attribute.
   */
  @Override
  public final char getDataLength() {
    // Body size is two bytes of index plus the fixed name width; the 4-byte header is not counted.
    return (char) (Md5FileInfo.NAME_SIZE + 2);
  }

  /**
   * Serializes type, data length, chunk index and file name.
   */
  @Override
  public final byte[] toBytes() {
    char type = getType();
    byte[] bytes = new byte[4 + getDataLength()];

    /** Type */
    bytes[0] = (byte) (type >> 8);
    bytes[1] = (byte) type;

    /** Data length */
    bytes[2] = (byte) (getDataLength() >> 8);
    bytes[3] = (byte) getDataLength();

    /** Chunk index */
    bytes[4] = (byte) (index >> 8);
    bytes[5] = (byte) index;

    /** Filename */
    System.arraycopy(name.getBytes(), 0, bytes, 6,
                     Md5FileInfo.NAME_SIZE);

    return bytes;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer buf) {
    char type = getType();

    /** Type */
    buf.put( (byte) (type >> 8));
    buf.put( (byte) type);

    /** Data length */
    buf.put( (byte) (getDataLength() >> 8));
    buf.put( (byte) getDataLength());

    /** Chunk index */
    buf.put( (byte) (index >> 8));
    buf.put( (byte) index);

    /** Filename */
    buf.put(name.getBytes());
    return buf;
  }

  @Override
  public final String getTypeName() {
    return "FileBitSetRequestAttribute";
  }

  @Override
  public final void parseFromBytes(byte[] b, char offset,
                                   char len) {
    /** Chunk index */
    char pOffset = offset;
    // Rebuilds the index big-endian. Masking the low byte stops sign extension, and the char cast
    // drops the high bits that a negative first byte sets, so the bytes 0x81, 0x02 give 0x8102.
    index = (char) (b[pOffset++] << 8 | b[pOffset++] & 0xff);

    /** Name */
    byte[] bytes = new byte[Md5FileInfo.NAME_SIZE];
    System.arraycopy(b, pOffset, bytes, 0, bytes.length);
    name = new String(bytes);
  }

  @Override
  public final void readFromBuffer(ByteBuffer buf,
                                   char length) {
    /** Chunk index */
    index = (char) (buf.get() << 8 | buf.get() & 0xff);

    /** Name */
    byte[] bytes = new byte[Md5FileInfo.NAME_SIZE];
    buf.get(bytes);
    name = new String(bytes);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null || ! (obj instanceof FileBitSetRequest)) {
      return false;
    }
    FileBitSetRequest cra = (FileBitSetRequest) obj;
    if (cra.index == index && cra.name.equals(name)) {
      return true;
    }
    return false;
  }
}
