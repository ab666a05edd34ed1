/*
 * Attribute of type 0x7010 carrying three rates (min, max, average) and 16 flag bits, preceded by
 * a 10240-byte filler pattern. On the wire it is a 2-byte type, a 2-byte data length, the filler,
 * three 8-byte rates and the flags, with every two-byte field written high byte first. toBytes and
 * writeTo emit the same layout, while parseFromBytes and readFromBuffer read the data part back.
 * equals compares only the rates and flags.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class QosSpeedPacket extends BaseAttribute {
  private static byte pattern[] = new byte[10240];
  private long minRate = 0L;
  private long maxRate = 0L;
  private long avgRate = 0L;
  /**
   * Stays null after the no-argument constructor until a parse method fills it; getDataLength,
   * toBytes and writeTo need it set.
   */
  private byte padding[] = null;
  private char flags = 0;

  static  {
    int byteValue = 0;
    for(int index = 0; index < pattern.length; index++) {
      pattern[index] = (byte) byteValue;
      // Wraps after writing 101, so the pattern runs 0..101 and repeats every 102 bytes.
      if(byteValue > 100)
        byteValue = 0;
      else
        byteValue++;
    }

  }

  public QosSpeedPacket(char flagBits, long min, long max, long avg) {
    super('\u7010');
    padding = pattern;
    flags = flagBits;
    minRate = min;
    maxRate = max;
    avgRate = avg;
  }

  public QosSpeedPacket() {
    super('\u7010');
  }

  @Override
  public final char getDataLength() {
    // 10240 filler bytes + 24 for three 8-byte rates + 2 flag bytes = 10266, which fits in a char.
    return (char)((padding.length + 24) + 2);
  }

  public final long getMinRate() {
    return minRate;
  }

  public final long getMaxRate() {
    return maxRate;
  }

  public final long getAvgRate() {
    return avgRate;
  }

  public final char getFlags() {
    return flags;
  }

  @Override
  public final byte[] toBytes() {
    char type;
    byte bytes[];
    type = getType();
    (bytes = new byte[4 + getDataLength()])[0] = (byte)(type >> 8);
    bytes[1] = (byte)type;
    bytes[2] = (byte)(getDataLength() >> 8);
    bytes[3] = (byte)getDataLength();
    System.arraycopy(padding, 0, bytes, 4, padding.length);
    int minAt = 4 + padding.length;
    byte minBytes[];
    System.arraycopy(minBytes = ServerConfig.longToBytes(minRate), 0, bytes, minAt, minBytes.length);
    int maxAt = minAt + minBytes.length;
    byte maxBytes[];
    System.arraycopy(maxBytes = ServerConfig.longToBytes(maxRate), 0, bytes, maxAt, maxBytes.length);
    int offset = maxAt + maxBytes.length;
    byte avgBytes[];
    System.arraycopy(avgBytes = ServerConfig.longToBytes(avgRate), 0, bytes, offset, avgBytes.length);
    offset = offset + avgBytes.length;
    bytes[offset++] =  (byte)(flags >> 8);
    bytes[offset] = (byte)flags;
    return bytes;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer dst) {
    char type;
    type = getType();
    dst.put((byte)(type >> 8));
    dst.put((byte)type);
    dst.put((byte)(getDataLength() >> 8));
    dst.put((byte)getDataLength());
    // dst needs 10270 bytes remaining, or put throws BufferOverflowException partway through.
    dst.put(padding);
    dst.put(ServerConfig.longToBytes(minRate));
    dst.put(ServerConfig.longToBytes(maxRate));
    dst.put(ServerConfig.longToBytes(avgRate));
    dst.put((byte)(flags >> 8));
    dst.put((byte)flags);
    return dst;
  }

  @Override
  public final String getTypeName() {
    return "QOS_SPEED";
  }

  @Override
  public final void parseFromBytes(byte buffer[], char offset, char pos) {
    // offset points at the data part, after the header; the incoming pos is overwritten, and the
    // filler is copied rather than shared.
    padding = new byte[pattern.length];
    System.arraycopy(buffer, offset, padding, 0, pattern.length);
    pos = (char)(offset + pattern.length);
    byte minBytes[];
    System.arraycopy(buffer, pos, minBytes = new byte[8], 0, minBytes.length);
    minRate = ServerConfig.bytesToLong(minBytes);
    pos = (char)(pos + minBytes.length);
    byte maxBytes[];
    System.arraycopy(buffer, pos, maxBytes = new byte[8], 0, maxBytes.length);
    maxRate = ServerConfig.bytesToLong(maxBytes);
    pos = (char)(pos + maxBytes.length);
    byte avgBytes[];
    System.arraycopy(buffer, pos, avgBytes = new byte[8], 0, avgBytes.length);
    avgRate = ServerConfig.bytesToLong(avgBytes);
    pos = (char)(pos + avgBytes.length);
    int highAt = pos++;
    int lowAt = pos;
    // The char cast drops the sign extension of the high byte; the low byte needs the 0xff mask,
    // since a negative value would otherwise set all the upper bits.
    flags = (char)(buffer[highAt] << 8 | buffer[lowAt] & 0xff);
  }

  @Override
  public final void readFromBuffer(ByteBuffer buffer, char length) {
    // length is not consulted: exactly 10266 bytes are consumed, in the order writeTo puts them.
    padding = new byte[pattern.length];
    buffer.get(padding);
    byte minBytes[];
    buffer.get(minBytes = new byte[8]);
    minRate = ServerConfig.bytesToLong(minBytes);
    byte maxBytes[];
    buffer.get(maxBytes = new byte[8]);
    maxRate = ServerConfig.bytesToLong(maxBytes);
    byte avgBytes[];
    buffer.get(avgBytes = new byte[8]);
    avgRate = ServerConfig.bytesToLong(avgBytes);
    int high = buffer.get() << 8;
    int low = buffer.get();
    flags = (char)(high | low & 0xff);
  }

  @Override
  public final boolean equals(Object obj) {
    // Padding is left out, so a parsed packet equals the sent one whenever rates and flags match.
    if(obj == null) return false;
    if(obj instanceof QosSpeedPacket) {
      QosSpeedPacket other = (QosSpeedPacket) obj;
      return minRate == other.minRate && maxRate == other.maxRate
          && avgRate == other.avgRate && flags == other.flags;
    }
    return false;
  }
}
