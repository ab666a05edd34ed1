package unnamed;

import java.util.UUID;

/**
 * The two 64-bit halves of a UUID, as Uuid stores them in its DataBlock.
 */
public final class UuidPair {
    private final long mostBits;
    private final long leastBits;

    public UuidPair(long mostBits, long leastBits) {
        this.mostBits = mostBits;
        this.leastBits = leastBits;
    }

    public UuidPair(long[] bits) {
        this(bits[0], bits[1]);
    }

    /**
     * The hex text of a Uuid's value: the UUID's digits, then two for the id's type byte. The
     * value leaves out the UUID's trailing zero bytes, so the digits are padded back to 32.
     */
    public static long[] parse(String text) {
        String hex = (text.substring(0, text.length() - 2) + "00000000000000000000000000000000").substring(0, 32);
        return new long[] { Long.parseUnsignedLong(hex.substring(0, 16), 16),
                Long.parseUnsignedLong(hex.substring(16), 16) };
    }

    public long getMostBits() {
        return mostBits;
    }

    public long getLeastBits() {
        return leastBits;
    }

    @Override
    public String toString() {
        return new UUID(mostBits, leastBits).toString();
    }
}
