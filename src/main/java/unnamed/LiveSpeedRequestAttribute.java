/*
 * Attribute carrying one fixed-size text field under a fixed type code. The wire form is a
 * four-byte header, the type and then the data length, each as a big-endian char, followed by
 * Md5FileInfo.NAME_SIZE bytes of text in the platform default charset. toBytes and writeTo produce
 * this form, parseFromBytes and readFromBuffer read the text back, and equals compares only the
 * text.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class LiveSpeedRequestAttribute extends BaseAttribute {
    private String text;

    public LiveSpeedRequestAttribute(String text) {
        super('\u8082');
        this.text = text;
    }

    public LiveSpeedRequestAttribute() {
        super('\u8082');
    }

    @Override
    public final char getDataLength() {
        return (char) Md5FileInfo.NAME_SIZE;
    }

    public final String getText() {
        return text;
    }

    @Override
    public final byte[] toBytes() {
        char t = getType();
        char len = (char) Md5FileInfo.NAME_SIZE;
        int idx = 0;
        // Header plus payload; arraycopy needs the text to encode to at least NAME_SIZE bytes,
        // otherwise it throws, and any longer tail is cut.
        byte[] bytes = new byte[4 + (char) Md5FileInfo.NAME_SIZE];
        bytes[idx++] = (byte) (t >> 8);
        bytes[idx++] = (byte) t;
        bytes[idx++] = (byte) (len >> 8);
        bytes[idx++] = (byte) len;
        System.arraycopy(text.getBytes(), 0, bytes, idx, Md5FileInfo.NAME_SIZE);
        idx += Md5FileInfo.NAME_SIZE;
        return bytes;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer buffer) {
        char t = getType();
        char len = (char) Md5FileInfo.NAME_SIZE;
        buffer.put((byte) (t >> 8));
        buffer.put((byte) t);
        buffer.put((byte) (len >> 8));
        buffer.put((byte) len);
        // Here every byte of the encoded text is written, with no cut to NAME_SIZE.
        buffer.put(text.getBytes());
        return buffer;
    }

    @Override
    public final String getTypeName() {
        return "LiveSpeedRequestAttribute";
    }

    @Override
    public final void parseFromBytes(byte[] bytes, char pos, char dataLength) {
        // Reads NAME_SIZE bytes starting at pos, taken as the start of the text itself; dataLength
        // is not used.
        int idx = pos;
        byte[] bs = new byte[Md5FileInfo.NAME_SIZE];
        System.arraycopy(bytes, idx, bs, 0, Md5FileInfo.NAME_SIZE);
        idx += Md5FileInfo.NAME_SIZE;
        text = new String(bs);
    }

    @Override
    public final void readFromBuffer(ByteBuffer buffer, char type) {
        // Reads from the buffer's current position, so the header must already be consumed; type
        // is not used.
        byte[] bs = new byte[Md5FileInfo.NAME_SIZE];
        buffer.get(bs);
        text = new String(bs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LiveSpeedRequestAttribute)) {
            return false;
        }
        LiveSpeedRequestAttribute other = (LiveSpeedRequestAttribute) obj;
        return other.text.equals(text);
    }
}
