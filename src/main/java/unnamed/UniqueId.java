package unnamed;

import java.util.Arrays;
import java.util.Random;

public final class UniqueId {
    private byte[] bytes = new byte[16];

    private UniqueId() {
    }

    private static Random random = new Random(System.currentTimeMillis());
    private int hash = 0;

    public static UniqueId create() {
        UniqueId id = new UniqueId();
        long curtimes = System.currentTimeMillis();
        long random = UniqueId.random.nextLong();

        for (int i = 0; i < 8; ++i) {
            id.bytes[i] = (byte) ((int) (curtimes >> (i << 3) & 255L));
            id.bytes[i + 8] = (byte) ((int) (random >> (i << 3) & 255L));
        }

        id.hash = id.bytes[3] << 24 & -16777216 | id.bytes[2] << 16 & 16711680 | id.bytes[1] << 8 & '\uff00' | id.bytes[0] & 255;
        return id;
    }

    public static UniqueId fromBytes(byte[] bytes) {
        UniqueId id = new UniqueId();
        System.arraycopy(bytes, 0, id.bytes, 0, 16);
        id.hash = id.bytes[3] << 24 & -16777216 | id.bytes[2] << 16 & 16711680 | id.bytes[1] << 8 & '\uff00' | id.bytes[0] & 255;
        return id;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final boolean equals(Object o) {
        if (o != null && o instanceof UniqueId) {
            if (this == o) {
                return true;
            } else {
                byte[] bId = ((UniqueId) o).bytes;
                return Arrays.equals(this.bytes, bId);
            }
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        StringBuffer bSbuf = new StringBuffer();

        for (int i = 0; i < this.bytes.length; ++i) {
            bSbuf.append("0x");
            if ((this.bytes[i] & 255) <= 15) {
                bSbuf.append("0");
            }

            bSbuf.append(Integer.toHexString(this.bytes[i] & 255).toUpperCase());
            if (i < this.bytes.length - 1) {
                bSbuf.append(" ");
            }
        }

        return bSbuf.toString();
    }
}
