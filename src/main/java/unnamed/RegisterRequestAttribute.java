/*
 * Attribute of type 0x7000 carrying a PeerInfo identity, a user name, a tag and a 16-bit flag
 * word. It is encoded as a 4-byte type and length header followed by fixed-width fields. Name and
 * tag occupy DisplayConfig.paddingX and paddingY bytes, so getDataLength, both writers and both
 * readers must agree on those widths and on PeerInfo.packetLength. equals compares name ignoring
 * case and tag exactly.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * 注册请求属性.
 */
public final class RegisterRequestAttribute extends BaseAttribute {
    private PeerInfo uuid; // 唯一标示
    private String name; // 用户名称
    private String tag; // 标签
    private char flags = 0x03; // 标识位

    public RegisterRequestAttribute(PeerInfo peerInfo, String n, String t, int f) {
        super((char) 0x7000);
        this.uuid = peerInfo;
        this.name = n;
        this.tag = t;
        // The int flag is narrowed to char, keeping only its low 16 bits; the no-argument
        // constructor keeps the default of 3.
        this.flags = (char) f;
    }

    public RegisterRequestAttribute() {
        super((char) 0x7000);
    }

    @Override
    public final char getDataLength() {
        // The data length is the PeerInfo bytes plus the name width plus the tag width plus 2 flag
        // bytes. The 4 header bytes are not counted.
        return (char) (PeerInfo.packetLength + DisplayConfig.paddingX +
        		DisplayConfig.paddingY + 2);
    }

    public final PeerInfo getUuid() {
        return uuid;
    }

    public final String getName() {
        return name;
    }

    public final String getTag() {
        return tag;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * 转变成byte[].
     *
     * @return byte[]
     */
    @Override
    public final byte[] toBytes() {
        char type = getType();
        final byte[] byteData = new byte[4 + getDataLength()];
        // Type and data length are each written as two big-endian bytes.
        byteData[0] = (byte) (type >> 8);
        byteData[1] = (byte) (type);
        byteData[2] = (byte) (getDataLength() >> 8);
        byteData[3] = (byte) (getDataLength());
        int offset = 0;
        // UUID的字节数组序列.
        final byte[] uuidBytes = uuid.toBytes();
        // Fields start at fixed slots: the identity at 4, the name at 4+packetLength, the tag
        // after paddingX more bytes, and the flags in the last two bytes.
        System.arraycopy(uuidBytes, 0, byteData,
        		offset += 4, PeerInfo.packetLength);
        // 用户名称的字节数组序列
        final byte[] nameBytes = name.getBytes();
        System.arraycopy(nameBytes, 0, byteData,
        		offset += PeerInfo.packetLength, nameBytes.length);
        // 备注的字节数组序列
        final byte[] tagBytes = tag.getBytes();
        System.arraycopy(tagBytes, 0, byteData,
        		offset += DisplayConfig.paddingX, tagBytes.length);
        //标识位
        offset += DisplayConfig.paddingY;
        byteData[offset] = (byte) (flags >> 8);
        byteData[offset + 1] = (byte) (flags);
        return byteData;
    }

    /**
     * 写入ByteBuffer.
     *
     * @return ByteBuffer
     */
    @Override
    public final ByteBuffer writeTo(ByteBuffer buffer) {
        char type = getType();
        buffer.put((byte) (type >> 8));
        buffer.put((byte) (type));
        buffer.put((byte) (getDataLength() >> 8));
        buffer.put((byte) (getDataLength()));
        // UUID的字节数组序列.
        buffer.put(uuid.toBytes());
        // 用户名称的字节数组序列
        int start = buffer.position();
        // The name is capped at paddingX bytes, and the position jumps to the slot's end so the
        // tag always starts at the same place.
        buffer.put(name.getBytes(), 0, Math.min(name.getBytes().length, DisplayConfig.paddingX));
        buffer.position(start + DisplayConfig.paddingX);
        // 备注的字节数组序列
        start = buffer.position();
        buffer.put(tag.getBytes());
        // After the tag, the position moves to paddingY bytes past its start before the big-endian
        // flags are written.
        buffer.position(start + DisplayConfig.paddingY);
        buffer.put((byte) (flags >> 8));
        buffer.put((byte) (flags));
        return buffer;
    }

    @Override
    public final String getTypeName() {
        return "RegisterRequestAttribute";
    }

    @Override
    public final void parseFromBytes(byte[] data, char offset, char fixLength) {
        final byte[] uuidBytes = new byte[PeerInfo.packetLength];
        // The offset is expected to point at the identity bytes, just past the 4-byte header.
        System.arraycopy(data, offset, uuidBytes,
        		 0, PeerInfo.packetLength);
        offset += PeerInfo.packetLength;
        uuid = new PeerInfo(uuidBytes);
        byte[] nameBytes = new byte[DisplayConfig.paddingX];
        System.arraycopy(data, offset,
        		 nameBytes, 0, DisplayConfig.paddingX);
        offset += DisplayConfig.paddingX;
        // trim strips the NUL padding, so a short name comes back without its filler.
        name = new String(nameBytes).trim();

        byte[] tagBytes = new byte[DisplayConfig.paddingY];
        System.arraycopy(data, offset,
        		 tagBytes, 0, DisplayConfig.paddingY);
        tag = new String(tagBytes).trim();
        offset += DisplayConfig.paddingY;
        // The high byte is shifted into place and the low byte is masked against sign extension,
        // so bytes 0x00, 0x03 give 3.
        this.flags=  (char)((((char)data[offset]) << 8) | (((char)data[offset + 1]) & 0x00FF));
    }

    @Override
    public final void readFromBuffer(ByteBuffer buffer, char fixLength) {
        byte[] uuidBytes = new byte[PeerInfo.packetLength];
        buffer.get(uuidBytes);
        uuid = new PeerInfo(uuidBytes);
        byte[] nameBytes = new byte[DisplayConfig.paddingX];
        buffer.get(nameBytes);
        name = new String(nameBytes).trim();
        byte[] tagBytes = new byte[DisplayConfig.paddingY];
        buffer.get(tagBytes);
        tag = new String(tagBytes).trim();
        // The flags are read in the same order toBytes writes them: high byte first, with the low
        // byte masked.
        this.flags = (char) ((buffer.get() << 8) | (buffer.get()&0xff));
    }

    /**
     * 比较name(忽略大小写)和tag.
     *
     * @param o Object
     * @return boolean
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof RegisterRequestAttribute)) {
            return false;
        }
        RegisterRequestAttribute t = (RegisterRequestAttribute) o;
        // Name comparison ignores case, but the tag must match exactly.
        return (t.name.equalsIgnoreCase(name) && t.tag.equals(tag));
    }

}
