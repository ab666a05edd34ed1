package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class LiveResponseAttribute extends BaseAttribute {

    private String sender;
    private byte payload[];
    private byte trailer[];
    private ByteBuffer payloadBuffer;
    private int tag;

    public final void release() {
        if (payloadBuffer != null) {
            BufferPool.release(payloadBuffer);
        }
        payloadBuffer = null;
        payload = null;
        trailer = null;
    }

    public LiveResponseAttribute() {
        super('\u8062');
    }

    public LiveResponseAttribute(int tag, byte abyte0[], String name, ByteBuffer buffer) {
        super('\u8062');
        this.tag = tag;
        sender = name;
        trailer = abyte0;
        payloadBuffer = buffer;
    }

    @Override
    public final char getDataLength() {
        if (payloadBuffer != null) {
            return (char)(Md5FileInfo.NAME_SIZE + 4 + payloadBuffer.remaining() + 8);
        }
        return (char)(Md5FileInfo.NAME_SIZE + 4 + payload.length + 8);
    }

    /** The channel's key. */
    public final String getName() {
        return sender;
    }

    public final int getTag() {
        return tag;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final byte[] getTrailer() {
        return trailer;
    }

    @Override
    public final byte[] toBytes() {
        char c = getType();
        byte abyte0[] = new byte[4 + getDataLength()];
        abyte0[0] = (byte)(c >> 8);
        abyte0[1] = (byte)c;
        abyte0[2] = (byte)(getDataLength() >> 8);
        abyte0[3] = (byte)getDataLength();
        byte abyte1[] = ServerConfig.intToBytes(tag);
        abyte0[4] = abyte1[0];
        abyte0[5] = abyte1[1];
        abyte0[6] = abyte1[2];
        abyte0[7] = abyte1[3];
        System.arraycopy(sender.getBytes(), 0, abyte0, 8, Md5FileInfo.NAME_SIZE);
        int i = 8 + Md5FileInfo.NAME_SIZE;
        if (payloadBuffer != null) {
            payload = new byte[payloadBuffer.limit()];
            payloadBuffer.get(payload);
            payloadBuffer.flip();
        }
        System.arraycopy(payload, 0, abyte0, i, payload.length);
        i += payload.length;
        System.arraycopy(trailer, 0, abyte0, i, trailer.length);
        return abyte0;
    }

    @Override
    public final java.nio.ByteBuffer writeTo(ByteBuffer buffer) {
        char c;
        c = getType();
        buffer.put((byte)(c >> 8));
        buffer.put((byte)c);
        buffer.put((byte)(getDataLength() >> 8));
        buffer.put((byte)getDataLength());
        buffer.put(ServerConfig.intToBytes(tag));
        buffer.put(sender.getBytes());
        if (payloadBuffer != null) {
            buffer.put(payloadBuffer);
            payloadBuffer.flip();
        } else {
            buffer.put(payload);
        }
        buffer.put(trailer);
        return buffer;
    }

    @Override
    public final java.lang.String getTypeName() {
        return "LiveResponseAttribute";
    }

    @Override
    public final void parseFromBytes(byte abyte0[], char c, char c1) {
        byte abyte1[] = new byte[4];
        System.arraycopy(abyte0, c, abyte1, 0, abyte1.length);
        tag = ServerConfig.bytesToInt(abyte1);
        c += 4;
        abyte1 = new byte[Md5FileInfo.NAME_SIZE];
        System.arraycopy(abyte0, c, abyte1, 0, Md5FileInfo.NAME_SIZE);
        c += Md5FileInfo.NAME_SIZE;
        sender = new String(abyte1);
        payload = new byte[c1 - 4 - Md5FileInfo.NAME_SIZE - 8];
        System.arraycopy(abyte0, c, payload, 0, payload.length);
        c += payload.length;
        trailer = new byte[8];
        System.arraycopy(abyte0, c, trailer, 0, trailer.length);
    }

    @Override
    public final void readFromBuffer(ByteBuffer buffer, char c) {
        byte abyte0[] = new byte[4];
        buffer.get(abyte0);
        tag = ServerConfig.bytesToInt(abyte0);
        abyte0 = new byte[Md5FileInfo.NAME_SIZE];
        buffer.get(abyte0);
        sender = new String(abyte0);
        payload = new byte[c - 4 - Md5FileInfo.NAME_SIZE - 8];
        buffer.get(payload);
        trailer = new byte[8];
        buffer.get(trailer);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof LiveResponseAttribute)) {
            obj = (LiveResponseAttribute)obj;
            if (tag == ((LiveResponseAttribute) (obj)).tag && ((LiveResponseAttribute) (obj)).sender.equals(sender))
            {
                return Arrays.equals(((LiveResponseAttribute) (obj)).payload, payload);
            }
        }
        return false;
    }
}
