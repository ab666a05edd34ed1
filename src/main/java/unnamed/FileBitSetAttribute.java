package unnamed;

import java.nio.ByteBuffer;
import java.util.BitSet;

public final class FileBitSetAttribute extends BaseAttribute {
    private String fileName;
    private char index;
    private BitSet bits;
    private byte[] bitData;

    public FileBitSetAttribute(String fileName, int chunkGroupIndex, BitSet bits) {
        super('\u8055');
        this.fileName = fileName;
        this.index = (char) chunkGroupIndex;
        this.bits = bits;
        this.bitData = ServerConfig.serialize(bits);
    }

    public FileBitSetAttribute() {
        super('\u8055');
    }

    public final char getDataLength() {
        return (char) (Md5FileInfo.NAME_SIZE + 2 + this.bitData.length);
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final BitSet getBits() {
        return this.bits;
    }

    public final byte[] toBytes() {
        char type = this.getType();
        byte[] bytes;
        (bytes = new byte[4 + this.getDataLength()])[0] = (byte) (type >> 8);
        bytes[1] = (byte) type;
        bytes[2] = (byte) (this.getDataLength() >> 8);
        bytes[3] = (byte) this.getDataLength();
        bytes[4] = (byte) (this.index >> 8);
        bytes[5] = (byte) this.index;
        int offset = 0;
        System.arraycopy(this.fileName.getBytes(), offset, bytes, 6, Md5FileInfo.NAME_SIZE);
        int dataOffset = 6 + Md5FileInfo.NAME_SIZE;
        System.arraycopy(this.bitData, offset, bytes, dataOffset, this.bitData.length);
        return bytes;
    }

    public final ByteBuffer writeTo(ByteBuffer buffer) {
        char type = this.getType();
        buffer.put((byte) (type >> 8));
        buffer.put((byte) type);
        buffer.put((byte) (this.getDataLength() >> 8));
        buffer.put((byte) this.getDataLength());
        buffer.put((byte) (this.index >> 8));
        buffer.put((byte) this.index);
        buffer.put(this.fileName.getBytes());
        buffer.put(this.bitData);
        return buffer;
    }

    public final String getTypeName() {
        return "FileBitSetResponseAttribute";
    }

    public final void parseFromBytes(byte[] data, char offset, char length) {
        char pos = (char) (offset + 1);
        this.index = (char) (data[offset] << 8 | data[pos++] & 255);
        byte[] nameBuf;
        System.arraycopy(data, pos, nameBuf = new byte[Md5FileInfo.NAME_SIZE], 0, Md5FileInfo.NAME_SIZE);
        pos = (char) (pos + Md5FileInfo.NAME_SIZE);
        this.fileName = new String(nameBuf);
        this.bitData = new byte[length - 2 - Md5FileInfo.NAME_SIZE];
        System.arraycopy(data, pos, this.bitData, 0, this.bitData.length);
        this.bits = (BitSet) ServerConfig.deserialize(this.bitData);
    }

    public final void readFromBuffer(ByteBuffer buffer, char length) {
        this.index = (char) (buffer.get() << 8 | buffer.get() & 255);
        byte[] nameBuf;
        buffer.get(nameBuf = new byte[Md5FileInfo.NAME_SIZE]);
        this.fileName = new String(nameBuf);
        this.bitData = new byte[length - 2 - Md5FileInfo.NAME_SIZE];
        buffer.get(this.bitData);
        this.bits = (BitSet) ServerConfig.deserialize(this.bitData);
    }

    public final boolean equals(Object o) {
        if (o != null && o instanceof FileBitSetAttribute) {
            FileBitSetAttribute other;
            return this.index == (other = (FileBitSetAttribute) o).index && other.fileName.equals(this.fileName) && this.bits.equals(other.bits);
        } else {
            return false;
        }
    }
}
