/*
 * Attribute carrying a two-byte subtype, a key in a fixed 10-byte field and a variable-length
 * value, converted to and from a big-endian wire form. Both writers lay out 2 bytes of type, 2 of
 * data length, 2 of type2, the key field, then the value. parseFromBytes and readFromBuffer take
 * the part after the 4-byte header and rebuild key and value, trimming padding. key and value must
 * be set before getDataLength, toBytes or writeTo run.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class QueryAttribute extends BaseAttribute {
    private static byte FIELD_SIZE = 10;
    private String key = null;
    private String value = null;
    private char type2 = 'd';

    public QueryAttribute(char t) {
        super(t);
    }

    /**
     * The length excludes the 4-byte type and length header; e.g. value abc gives 15. The char
     * cast wraps once the value exceeds 65523 bytes.
     */
    @Override
    public final char getDataLength() {
        // type2 (2) + fixed-size key field (10) + value
        return (char) (12 + value.getBytes().length);
    }

    public final String getValue() {
        return this.value.trim();
    }

    public final String getKey() {
        return this.key.trim();
    }

    public final void setValue(String v) {
        this.value = v;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setType2(char type2) {
        this.type2 = type2;
    }

    public final int getType2() {
        return this.type2;
    }

    @Override
    public final String getTypeName() {
        // Only the four query type codes get names; any other type is reported as UNKNOWN
        // ATTRIBUTE.
        switch (this.getType()) {
            case '\u8042':
                return "QUERY_PEER";
            case '\u8043':
                return "QUERY_GROUP";
            case '\u8044':
                return "QUERY_FILE";
            case '\u8045':
                return "QUERY_FASTPEERUSEMD5";
        }
        return "UNKNOWN ATTRIBUTE";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof QueryAttribute)) return false;
        QueryAttribute m = (QueryAttribute) o;
        // Key and value are compared trimmed, so padding or surrounding spaces don't affect
        // equality; both objects need key and value set.
        return m.key.trim().equals(this.key.trim()) && m.value.trim().equals(this.value.trim()) && this.type2 == m.type2;
    }

    @Override
    public final byte[] toBytes() {
        char type = this.getType();
        // Example: key ab and value xyz give data length 15 and a 19-byte array, with the key at
        // 6–7, zeros at 8–15 and the value at 16–18.
        byte[] ret = new byte[4 + getDataLength()];
        ret[0] = (byte) (type >> 8);
        ret[1] = (byte) type;
        ret[2] = (byte) (getDataLength() >> 8);
        ret[3] = (byte) getDataLength();
        ret[4] = (byte) (this.type2 >> 8);
        ret[5] = (byte) this.type2;
        byte[] b = key.getBytes();
        // Keys over 10 bytes are cut to 10; shorter ones leave the new array's zeros as padding.
        System.arraycopy(b, 0, ret, 4 + 2, Math.min(b.length, FIELD_SIZE));
        b = value.getBytes();
        System.arraycopy(b, 0, ret, 4 + 2 + FIELD_SIZE, b.length);
        return ret;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bb) {
        char type = this.getType();
        bb.put((byte) (type >> 8));
        bb.put((byte) type);
        bb.put((byte) (getDataLength() >> 8));
        bb.put((byte) getDataLength());
        bb.put((byte) (this.type2 >> 8));
        bb.put((byte) this.type2);
        int start = bb.position();
        byte[] b = key.getBytes();
        bb.put(b, 0, Math.min(b.length, FIELD_SIZE));
        // Moving to start plus 10 reserves the whole key field; the skipped bytes keep whatever
        // the buffer already held.
        bb.position(start + FIELD_SIZE);
        b = value.getBytes();
        bb.put(b);
        return bb;
    }

    @Override
    public final void parseFromBytes(byte[] data, char offset, char len) {
        // The data must hold at least type2 and the key field, and offset plus len must lie inside
        // the array.
        if (len < FIELD_SIZE + 2 || offset + len > data.length) {
            throw new IllegalArgumentException("Invalid attribute length: " + (int) len);
        }
        char pos = offset;
        // Java evaluates left to right, so the high byte is read first; the char cast drops the
        // sign extension from the shift.
        this.type2 = (char) ((data[pos++] << 8) | (data[pos++] & 0xff));

        byte[] temp = new byte[FIELD_SIZE];
        System.arraycopy(data, pos, temp, 0, temp.length);
        pos += FIELD_SIZE;

        byte[] temp2 = new byte[len - FIELD_SIZE - 2];
        System.arraycopy(data, pos, temp2, 0, temp2.length);

        // trim removes the zero padding, since it strips every char up to a space.
        this.key = new String(temp).trim();
        this.value = new String(temp2).trim();
    }

    @Override
    public final void readFromBuffer(ByteBuffer bb, char len) {
        // Exactly len bytes are read from the buffer's position, leaving it just past the value.
        if (len < FIELD_SIZE + 2 || bb.remaining() < len) {
            throw new IllegalArgumentException("Invalid attribute length: " + (int) len);
        }
        this.type2 = (char) ((bb.get() << 8) | (bb.get() & 0xff));

        byte[] temp = new byte[FIELD_SIZE];
        bb.get(temp);

        byte[] temp2 = new byte[len - FIELD_SIZE - 2];
        bb.get(temp2);

        this.key = new String(temp).trim();
        this.value = new String(temp2).trim();
    }
}
