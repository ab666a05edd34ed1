package unnamed;

import java.nio.ByteBuffer;

public final class QosSpeedPacket extends BaseAttribute {
  private static byte pattern[] = new byte[10240];
  private long minRate = 0L;
  private long maxRate = 0L;
  private long avgRate = 0L;
  private byte padding[] = null;
  private char flags = 0;

  static  {
    int byteValue = 0;
    for(int index = 0; index < pattern.length; index++) {
      pattern[index] = (byte) byteValue;
      if(byteValue > 100)
        byteValue = 0;
      else
        byteValue++;
    }

  }

  public QosSpeedPacket(char c, long l, long l1, long l2) {
    super('\u7010');
    padding = pattern;
    flags = c;
    minRate = l;
    maxRate = l1;
    avgRate = l2;
  }

  public QosSpeedPacket() {
    super('\u7010');
  }

  @Override
  public final char getDataLength() {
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
    char c;
    byte abyte0[];
    c = getType();
    (abyte0 = new byte[4 + getDataLength()])[0] = (byte)(c >> 8);
    abyte0[1] = (byte)c;
    abyte0[2] = (byte)(getDataLength() >> 8);
    abyte0[3] = (byte)getDataLength();
    System.arraycopy(padding, 0, abyte0, 4, padding.length);
    int i = 4 + padding.length;
    byte abyte1[];
    System.arraycopy(abyte1 = ServerConfig.longToBytes(minRate), 0, abyte0, i, abyte1.length);
    int k = i + abyte1.length;
    byte abyte2[];
    System.arraycopy(abyte2 = ServerConfig.longToBytes(maxRate), 0, abyte0, k, abyte2.length);
    int i1 = k + abyte2.length;
    byte abyte3[];
    System.arraycopy(abyte3 = ServerConfig.longToBytes(avgRate), 0, abyte0, i1, abyte3.length);
    i1 = i1 + abyte3.length;
    abyte0[i1++] =  (byte)(flags >> 8);
    abyte0[i1] = (byte)flags;
    return abyte0;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer bytebuffer) {
    char c;
    c = getType();
    bytebuffer.put((byte)(c >> 8));
    bytebuffer.put((byte)c);
    bytebuffer.put((byte)(getDataLength() >> 8));
    bytebuffer.put((byte)getDataLength());
    bytebuffer.put(padding);
    bytebuffer.put(ServerConfig.longToBytes(minRate));
    bytebuffer.put(ServerConfig.longToBytes(maxRate));
    bytebuffer.put(ServerConfig.longToBytes(avgRate));
    bytebuffer.put((byte)(flags >> 8));
    bytebuffer.put((byte)flags);
    return bytebuffer;
  }

  @Override
  public final String getTypeName() {
    return "QOS_SPEED";
  }

  @Override
  public final void parseFromBytes(byte abyte0[], char c, char c1) {
    char c3 = c;
    padding = new byte[pattern.length];
    System.arraycopy(abyte0, c3, padding, 0, pattern.length);
    c1 = (char)(c3 + pattern.length);
    byte abyte3[];
    System.arraycopy(abyte0, c1, abyte3 = new byte[8], 0, abyte3.length);
    minRate = ServerConfig.bytesToLong(abyte3);
    c1 = (char)(c1 + abyte3.length);
    byte abyte2[];
    System.arraycopy(abyte0, c1, abyte2 = new byte[8], 0, abyte2.length);
    maxRate = ServerConfig.bytesToLong(abyte2);
    c1 = (char)(c1 + abyte2.length);
    byte abyte1[];
    System.arraycopy(abyte0, c1, abyte1 = new byte[8], 0, abyte1.length);
    avgRate = ServerConfig.bytesToLong(abyte1);
    c1 = (char)(c1 + abyte1.length);
    int i = c1++;
    int l = c1;
    flags = (char)(abyte0[i] << 8 | abyte0[l] & 0xff);
  }

  @Override
  public final void readFromBuffer(ByteBuffer bytebuffer, char c) {
    padding = new byte[pattern.length];
    bytebuffer.get(padding);
    byte abyte3[];
    bytebuffer.get(abyte3 = new byte[8]);
    minRate = ServerConfig.bytesToLong(abyte3);
    byte abyte2[];
    bytebuffer.get(abyte2 = new byte[8]);
    maxRate = ServerConfig.bytesToLong(abyte2);
    byte abyte1[];
    bytebuffer.get(abyte1 = new byte[8]);
    avgRate = ServerConfig.bytesToLong(abyte1);
    int i = bytebuffer.get() << 8;
    int k = bytebuffer.get();
    flags = (char)(i | k & 0xff);
  }

  @Override
  public final boolean equals(Object obj) {
    if(obj == null) return false;
    if(obj instanceof QosSpeedPacket) {
      QosSpeedPacket other = (QosSpeedPacket) obj;
      return minRate == other.minRate && maxRate == other.maxRate
          && avgRate == other.avgRate && flags == other.flags;
    }
    return false;
  }
}
