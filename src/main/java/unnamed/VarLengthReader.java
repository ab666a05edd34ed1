/*
 * Reads variable-length values whose byte count is marked by the first set bit of the leading
 * byte. readLength decodes a value with the marker removed. readBytes returns the raw marked
 * bytes. readBlock skips a length-prefixed block and returns the raw value that follows it.
 */
package unnamed;

public class VarLengthReader
{
    protected RandomAccessReader source;
    protected ProtocolRegistry sink;
    
    public VarLengthReader(final RandomAccessReader source, final ProtocolRegistry sink) {
        super();
        this.source = source;
        this.sink = sink;
    }
    
    protected final byte[] readBlock(final byte[] array) throws DecodeException {
        final long position = this.source.getPosition();
        final long length = readLength(this.source);
        // Returns null when the block would reach or pass the end of the source, measured from
        // before the length field.
        if (position + length >= this.source.length()) {
            return null;
        }
        try {
            this.source.skip(length);
        }
        catch (StreamException ex) {
            return null;
        }
        return readBytes(this.source);
    }
    
    public static long readLength(final RandomAccessReader randomAccessReader) throws DecodeException {
        final byte b;
        if (0 == (b = randomAccessReader.readByte())) {
            System.err.println("Error: first byte is 0");
            throw new DecodeException(randomAccessReader.getPath(), randomAccessReader.getPosition());
        }
        // Example: a first byte 0x40 has its top set bit in second place, so the value spans 2
        // bytes.
        final byte[] array = new byte[bitLength(b)];
        if (array.length > 1) {
            randomAccessReader.read(array, 1, array.length - 1);
        }
        array[0] = b;
        final RandomAccessReader randomAccessReader2 = randomAccessReader;
        final byte[] array2 = array;
        final int length = array.length;
        // mask of all value bits; a value with all of them set is rejected
        long mask = 0L;
        // With one byte the mask is 0xFF; with two it is 0x7FFF, which covers the 0x4000 marker
        // and 14 value bits.
        for (int bitCount = length << 3, i = length - 1; i < bitCount; ++i) {
            mask = (mask << 1) + 1L;
        }
        long value = 0L;
        for (int j = 0; j < length; ++j) {
            final long shifted;
            value = ((shifted = value << 8) | array2[j] & 0xFF);
        }
        if ((mask & value) == mask) {
            throw new DecodeException(randomAccessReader2.getPath(), randomAccessReader2.getPosition());
        }
        // For 2 bytes, 255 >>> 2 is 0x3F, which drops the 0x40 marker, so 0x41 becomes 0x01.
        array[0] = (byte)(b & 255 >>> array.length);
        return ByteConverter.bytesToLong(array);
    }
    
    public static byte[] readBytes(final RandomAccessReader randomAccessReader) {
        byte b;
        // Unlike readLength, a zero first byte gives null here, and the marker bit is kept in the
        // returned bytes.
        if (0 == (b = randomAccessReader.readByte())) {
            return null;
        }
        final byte[] bytes = new byte[bitLength(b)];
        bytes[0] = b;
        if (bytes.length > 1) {
            randomAccessReader.read(bytes, 1, bytes.length - 1);
        }
        return bytes;
    }
    
    private static int bitLength(final byte b) {
        int length = 0;
        long bit = 128L;
        for (int i = 0; i < 8; ++i) {
            if ((b & bit) == bit) {
                length = i + 1;
                break;
            }
            bit >>>= 1;
        }
        return length;
    }
}
