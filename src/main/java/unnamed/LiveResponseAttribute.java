/*
 * Encodes and decodes an attribute of type 0x8062. Its layout is a two-byte type, a two-byte
 * length, a four-byte tag, a NAME_SIZE-byte sender, the payload and an eight-byte trailer. The
 * payload comes either from a pooled ByteBuffer given to the constructor or from a byte array
 * filled by parsing or by toBytes(). release() returns the buffer to BufferPool and clears both
 * payload and buffer, after which getDataLength() and the serializers can no longer run.
 */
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

    public LiveResponseAttribute(int tag, byte trailerBytes[], String name, ByteBuffer buffer) {
        super('\u8062');
        this.tag = tag;
        sender = name;
        trailer = trailerBytes;
        payloadBuffer = buffer;
    }

    @Override
    public final char getDataLength() {
        if (payloadBuffer != null) {
            // The length excludes the four header bytes, so a 100-byte payload gives NAME_SIZE +
            // 112. The cast to char keeps only the low 16 bits.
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
        char type = getType();
        byte bytes[] = new byte[4 + getDataLength()];
        bytes[0] = (byte)(type >> 8);
        bytes[1] = (byte)type;
        bytes[2] = (byte)(getDataLength() >> 8);
        bytes[3] = (byte)getDataLength();
        byte tagBytes[] = ServerConfig.intToBytes(tag);
        bytes[4] = tagBytes[0];
        bytes[5] = tagBytes[1];
        bytes[6] = tagBytes[2];
        bytes[7] = tagBytes[3];
        // The sender's encoding must be at least NAME_SIZE bytes long, and only that many bytes
        // are copied.
        System.arraycopy(sender.getBytes(), 0, bytes, 8, Md5FileInfo.NAME_SIZE);
        int offset = 8 + Md5FileInfo.NAME_SIZE;
        if (payloadBuffer != null) {
            // get() fills limit() bytes from the current position, so the position must be 0 or it
            // underflows. flip() then sets the position back to 0 with the same limit, so the
            // buffer can be read again.
            payload = new byte[payloadBuffer.limit()];
            payloadBuffer.get(payload);
            payloadBuffer.flip();
        }
        System.arraycopy(payload, 0, bytes, offset, payload.length);
        offset += payload.length;
        System.arraycopy(trailer, 0, bytes, offset, trailer.length);
        return bytes;
    }

    @Override
    public final java.nio.ByteBuffer writeTo(ByteBuffer buffer) {
        char type;
        type = getType();
        buffer.put((byte)(type >> 8));
        buffer.put((byte)type);
        buffer.put((byte)(getDataLength() >> 8));
        buffer.put((byte)getDataLength());
        buffer.put(ServerConfig.intToBytes(tag));
        // Unlike toBytes(), this writes the whole sender encoding, so it must be exactly NAME_SIZE
        // bytes for the length field to match.
        buffer.put(sender.getBytes());
        if (payloadBuffer != null) {
            // put() drains the buffer, and the flip() below rewinds it to its start so later
            // writes send the same bytes.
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

    /**
     * offset points just past the four header bytes, and length is the data length. The payload
     * takes whatever is left after the tag, the sender and the eight trailer bytes.
     */
    @Override
    public final void parseFromBytes(byte buffer[], char offset, char length) {
        byte bytes[] = new byte[4];
        System.arraycopy(buffer, offset, bytes, 0, bytes.length);
        tag = ServerConfig.bytesToInt(bytes);
        offset += 4;
        bytes = new byte[Md5FileInfo.NAME_SIZE];
        System.arraycopy(buffer, offset, bytes, 0, Md5FileInfo.NAME_SIZE);
        offset += Md5FileInfo.NAME_SIZE;
        sender = new String(bytes);
        payload = new byte[length - 4 - Md5FileInfo.NAME_SIZE - 8];
        System.arraycopy(buffer, offset, payload, 0, payload.length);
        offset += payload.length;
        trailer = new byte[8];
        System.arraycopy(buffer, offset, trailer, 0, trailer.length);
    }

    @Override
    public final void readFromBuffer(ByteBuffer buffer, char length) {
        byte bytes[] = new byte[4];
        buffer.get(bytes);
        tag = ServerConfig.bytesToInt(bytes);
        bytes = new byte[Md5FileInfo.NAME_SIZE];
        buffer.get(bytes);
        sender = new String(bytes);
        payload = new byte[length - 4 - Md5FileInfo.NAME_SIZE - 8];
        buffer.get(payload);
        trailer = new byte[8];
        buffer.get(trailer);
    }

    /**
     * Tag, sender and payload are compared, but not the trailer. An instance built on a ByteBuffer
     * has a null payload until toBytes() runs, and Arrays.equals treats two null arrays as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof LiveResponseAttribute)) {
            if (tag == ((LiveResponseAttribute) (obj)).tag && ((LiveResponseAttribute) (obj)).sender.equals(sender))
            {
                return Arrays.equals(((LiveResponseAttribute) (obj)).payload, payload);
            }
        }
        return false;
    }
}
