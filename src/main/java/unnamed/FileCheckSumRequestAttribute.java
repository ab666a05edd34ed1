/*
 * Represents a request attribute that carries a fixed-width file name followed by a checksum, and
 * converts it to and from its wire form. That form is a two-byte type, then a two-byte big-endian
 * data length, then the value. toBytes and writeTo produce the layout that parseFromBytes and
 * readFromBuffer read back. After the no-argument constructor, one of the two parse calls must run
 * before getDataLength is used, because it reads checksum.length. Equality looks at the file name
 * alone.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class FileCheckSumRequestAttribute extends BaseAttribute
{
    private String fileName;
    private byte[] checksum;


    public FileCheckSumRequestAttribute(String name, byte[] checksum)
    {
        super((char) 0x8070);

        this.fileName = name;
        this.checksum = checksum;
    }

    public FileCheckSumRequestAttribute()
    {
        super((char) 0x8070);
    }

    @Override
    public final char getDataLength()
    {
        // The value length is the padded name width plus the checksum, e.g. a 16-byte checksum
        // gives NAME_SIZE + 16; the char cast keeps only the low 16 bits.
        return (char) (Md5FileInfo.NAME_SIZE + this.checksum.length);
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final byte[] getChecksum()
    {
        return checksum;
    }

    @Override
    public final byte[] toBytes()
    {
        char attributeType = this.getType();
        // Four header bytes come before the value, so the array holds 4 + NAME_SIZE + checksum
        // length bytes.
        byte[] binary = new byte[4 + this.getDataLength()];

        binary[0] = (byte)(attributeType >> 8);
        binary[1] = (byte)attributeType;
        binary[2] = (byte)(this.getDataLength() >> 8);
        binary[3] = (byte)this.getDataLength();

        int currentIndex = 0;

        // Exactly NAME_SIZE name bytes are copied, so the name's default-charset encoding must be
        // at least that long; any further bytes are dropped.
        byte[] nameBytes = this.fileName.getBytes();
        for(int i = 0; i < Md5FileInfo.NAME_SIZE; i++)
        {
            binary[i + 4] = nameBytes[i];
        }

        currentIndex = 4 + Md5FileInfo.NAME_SIZE;
        for(int i = 0; i < checksum.length; i++)
        {
            binary[currentIndex + i] = checksum[i];
        }

        return binary;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer buffer)
    {
        char attributeType = this.getType();
        buffer.put((byte)(attributeType >> 8));
        buffer.put((byte) attributeType);

        buffer.put((byte)(this.getDataLength() >> 8));
        buffer.put((byte) this.getDataLength());

        // Unlike toBytes, this writes the whole encoded name, so the value matches the declared
        // length only when the name encodes to exactly NAME_SIZE bytes.
        buffer.put(this.fileName.getBytes());
        buffer.put(this.checksum);

        return buffer;
    }

    @Override
    public final String getTypeName()
    {
        return "FileCheckSumRequestQuestAttribute";
    }

    @Override
    public final void parseFromBytes(byte[] data, char start, char length)
    {
        // The first NAME_SIZE bytes are the name and the rest is the checksum, so any length of at
        // least NAME_SIZE that fits in data is accepted, including one that leaves an empty
        // checksum.
        if (length < Md5FileInfo.NAME_SIZE || start + length > data.length)
        {
            throw new IllegalArgumentException("Invalid attribute length: " + (int) length);
        }

        byte[] nameBytes = new byte[Md5FileInfo.NAME_SIZE];
        System.arraycopy(data, start, nameBytes, 0, nameBytes.length);
        start += Md5FileInfo.NAME_SIZE;

        this.fileName = new String(nameBytes);

        checksum = new byte[length - Md5FileInfo.NAME_SIZE];
        System.arraycopy(data, start, checksum, 0, checksum.length);
    }

    @Override
    public final void readFromBuffer(ByteBuffer buffer, char length)
    {
        // Same layout as parseFromBytes; on success the buffer position moves forward by exactly
        // length bytes.
        if (length < Md5FileInfo.NAME_SIZE || length > buffer.remaining())
        {
            throw new IllegalArgumentException("Invalid attribute length: " + (int) length);
        }

        byte[] nameBytes = new byte[Md5FileInfo.NAME_SIZE];
        buffer.get(nameBytes);
        this.fileName = new String(nameBytes);

        this.checksum = new byte[length - Md5FileInfo.NAME_SIZE];

        buffer.get(this.checksum);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof FileCheckSumRequestAttribute))
        {
            return false;
        }

        // Checksums are not compared, so two requests for the same name are equal even when their
        // checksums differ.
        return ( (FileCheckSumRequestAttribute)obj).fileName.equals(this.fileName);
    }
}
