/*
 * Joins two byte arrays into a new array, prefix first; if either argument is null the result is
 * null rather than an exception.
 */
package unnamed;

/**
 * Byte-array utilities.
 */
public final class ByteArrays {
  private ByteArrays() {
  }

  public static byte[] concat(byte[] prefix, byte[] data) {
    if (null == prefix || null == data) {
      return null;
    }
    byte[] out = new byte[prefix.length + data.length];
    System.arraycopy(prefix, 0, out, 0, prefix.length);
    System.arraycopy(data, 0, out, prefix.length, data.length);
    return out;
  }
}
