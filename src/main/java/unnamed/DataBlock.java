package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Fixed-size 64-byte block compared by content. The hash is a CRC32 of the bytes, cached until
 * setLong clears the flag.
 */
public final class DataBlock implements Serializable{
    public byte[] bytes = null;
    private transient volatile boolean hashComputed = false;
    private transient int cachedHash = 0;
    public DataBlock(){
        this.bytes = new byte[DataBlock.BLOCK_SIZE];
        this.bytes[DataBlock.BLOCK_SIZE-1] = 0x00;
    }
    public final boolean equals(Object object){
        if (this == object) {
            return true;
        }
        if(object instanceof DataBlock){
            DataBlock other = (DataBlock) object;
            return Arrays.equals(this.bytes, other.bytes);
        }
        return false;
    }
    public final int hashCode(){
        // Double-checked caching: hashComputed is volatile, so a thread that sees it true also
        // sees cachedHash. Direct writes to the public bytes array do not reset the cache; only
        // setLong does.
        if (!this.hashComputed) {
            synchronized (this) {
                if (!this.hashComputed) {
                    final Checksum crc = new CRC32();
                    crc.update(this.bytes, 0, this.bytes.length);
                    this.cachedHash = (int) crc.getValue();
                    this.hashComputed = true;
                }
            }
        }
        return this.cachedHash;
    }
    /**
     * Hex of the bytes up to the last nonzero byte before the final one, then the final byte; byte
     * 0 is always written. For example, 0x12, 0x34, zeros and a last byte 0x05 give "123405".
     */
    public final String toString(){
        final StringBuffer ret = new StringBuffer(DataBlock.BLOCK_SIZE * 2 + 16);
        int length = DataBlock.BLOCK_SIZE - 2;
        while (length > 0 && 0 == this.bytes[length]) {
            length--;
        }
        for (int i = 0; i <= length; ++i) {
            ret.append(DataBlock.byteToHex(this.bytes[i]));
        }
        ret.append(DataBlock.byteToHex(this.bytes[DataBlock.BLOCK_SIZE - 1]));
        return ret.toString();
    }
    private static char[] byteToHex(final byte b){
        final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        final char[] hexchars = new char[2];
        // The byte is sign-extended to int before the shift, so & 0xF is needed to keep only the
        // high nibble.
        hexchars[0] = digits[b >>> 4 & 0xF];
        hexchars[1] = digits[b & 0xF];
        return hexchars;
    }
    public final Object toHexString(){
        final StringBuffer ret = new StringBuffer(DataBlock.BLOCK_SIZE * 2 + 16);
        // trailing zero bytes before the last byte are left out; the last byte is always written
        int length = DataBlock.BLOCK_SIZE - 2;
        while (length > 0 && 0 == this.bytes[length]) {
            length--;
        }
        for (int i = 0; i <= length; ++i) {
            ret.append(DataBlock.byteToHex(this.bytes[i]));
        }
        ret.append(DataBlock.byteToHex(this.bytes[DataBlock.BLOCK_SIZE - 1]));
        return ret.toString();
    }
    public static final int BLOCK_SIZE = 64;
    /**
     * Big-endian: the byte at offset holds the most significant byte, and offset must lie in
     * 0..56. For example, setLong(0, 0x0102) leaves bytes 6 and 7 as 01 and 02.
     */
    public final void setLong(final int offset, final long l){
        if (offset < 0 || offset + 8 > DataBlock.BLOCK_SIZE) {
            throw new IndexOutOfBoundsException("Bad offset");
        }
        for (int i = 0; i < 8; ++i) {
            this.bytes[i + offset] = (byte)(l >> (7 - i) * 8);
        }
        this.hashComputed = false;
    }
    public final long getLong(final int offset){
        if (offset < 0 || offset + 8 > DataBlock.BLOCK_SIZE) {
            throw new IndexOutOfBoundsException("Bad offset");
        }
        long ret = 0L;
        for (int i = 0; i < 8; ++i) {
            // & 0xFF stops a negative byte's sign extension from setting the higher bits.
            ret |= (long)(this.bytes[i + offset] & 0xFF) << (7 - i) * 8;
        }
        return ret;
    }
}
