package unnamed;

/**
 * The two-byte checksum of each share chunk (CRC-16/CCITT: polynomial 0x1021, start 0xFFFF),
 * high byte first. Both ends of a transfer are this program, so they agree on it.
 */
public final class Crc16 {

    private Crc16() {
    }

    public static byte[] computeCrc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[] { (byte) (crc >> 8), (byte) crc };
    }
}
