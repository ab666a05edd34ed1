/*
 * Random or parsed UUID held in a DataBlock: the two 64-bit halves go at byte offsets 0 and 8, and
 * byte 63 is set to 2 by every constructor. getId gives the form uuid- plus hex, getValue the bare
 * hex, and groupKey reduces either form to a shared prefix. equals compares the blocks and, on a
 * match, makes both objects share one block so later comparisons hit the identity check.
 */
package unnamed;

import java.security.SecureRandom;

public final class Uuid extends UrnResource {
    private static int counter = 0;
    private DataBlock data;
    private static SecureRandom random = new SecureRandom();

    protected Uuid() {
        UuidPair pair = generateRandom();
        data = new DataBlock();
        data.bytes[63] = 2;
        data.setLong(0, pair.getMostBits());
        data.setLong(8, pair.getLeastBits());
    }

    private Uuid(UuidPair pair) {
        data = new DataBlock();
        data.bytes[63] = 2;
        data.setLong(0, pair.getMostBits());
        data.setLong(8, pair.getLeastBits());
    }

    /**
     * Parses the text into halves through UuidPair.parse, then stores them as the random
     * constructor does.
     */
    public Uuid(String template) {
        this(new UuidPair(UuidPair.parse(template)));
    }

    // Random version 4 UUID bits with the IETF variant.
    public static synchronized UuidPair generateRandom() {
        // Bits 12 to 15 of the high half become 4, and the top two bits of the low half become
        // binary 10.
        long mostBits = random.nextLong();
        long leastBits = random.nextLong();
        mostBits &= ~0xf000l;
        mostBits |= 0x0000000000004000l;
        leastBits &= 0x3fffffffffffffffl;
        leastBits |= 0x8000000000000000l;
        leastBits &= ~0x0000800000000000l;
        leastBits |= 0x0000800000000000l;
        return new UuidPair(mostBits, leastBits);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof Uuid) {
            Uuid other = (Uuid) obj;
            if(!"uuid".equals("uuid")) {
                return false;
            }
            if (data == other.data) {
                return true;
            }
            boolean result = data.equals(other.data);
            if (result) {
                other.data = data;
            }
            return result;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return data.hashCode();
    }

    @Override
    public final Object getId() {
        return new StringBuilder().append("uuid").append("-").append((String) data.toHexString()).toString();
    }

    protected final UuidPair getPair() {
        return new UuidPair(data.getLong(0), data.getLong(8));
    }

    public final String getValue() {
        return (String) (data.toHexString());
    }

    /** The group that id names in any form it is sent in: getId(), getValue(), or a peer id in the group (HandlerState). */
    public static String groupKey(String id) {
        // The prefix uuid- is five characters; the rest is cut to at most 32 characters, so uuid-
        // plus hex and the bare hex give the same key, and shorter text is returned whole.
        String hex = id.startsWith("uuid-") ? id.substring(5) : id;
        return hex.substring(0, Math.min(32, hex.length()));
    }
}
