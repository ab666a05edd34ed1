/*
 * Scans a bounded region of element IDs for one equal to TimeCodeRequest.payload and decodes that
 * element's value bytes as a long, returning 0 when absent or malformed.
 */
package unnamed;

import java.util.Arrays;

public final class ValueReader
  extends VarLengthReader
{
  private long limit = 0L;
  
  public ValueReader(RandomAccessReader reader, ProtocolRegistry registry, long posA)
  {
    super(reader, registry);
    this.limit = posA;
  }
  
  public final long readLongValue()
    throws DecodeException
  {
    long x = this.source.getPosition();
    byte[] idBytes = readBytes(this.source);
    // The scan stops limit bytes past the start: start 100 and limit 50 keep reading IDs only
    // while the position is below 150.
    while ((null != idBytes) && (this.source.getPosition() < x + this.limit))
    {
      if (Arrays.equals(TimeCodeRequest.payload, idBytes)) {
        long length = readLength(this.source);
        // A length that is negative, beyond int range or past the region end yields 0 without
        // reading.
        if ((length < 0L) || (length > Integer.MAX_VALUE)
            || (length > x + this.limit - this.source.getPosition())) {
          return 0x0;
        }
        byte[] valueBytes = new byte[(int) length];
        this.source.read(valueBytes);
        return ByteConverter.bytesToLong(valueBytes);
      }
      idBytes = readBlock(idBytes);
    }
    return 0x0;
  }
}
