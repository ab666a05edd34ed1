package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding over a table that a subclass fills: alphabet holds the 64 digits (char62 and
 * char63 are the last two), decodeTable maps a char to its value, -1 for chars outside the
 * alphabet (skipped) and -2 for specialChar, the pad, which ends the data.
 */
public abstract class Base64Coder {
    protected char char62;
    protected char char63;
    protected char specialChar;
    protected char[] alphabet;
    protected int[] decodeTable;

    public byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            int value = c < decodeTable.length ? decodeTable[c] : -1;
            if (value == -2) {
                break;
            }
            if (value < 0) {
                continue;
            }
            bits = bits << 6 | value;
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write(bits >> count & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
