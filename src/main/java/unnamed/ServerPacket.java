/*
 * Block of type 0x8022 that carries an opaque byte payload. It encodes as a four-byte header
 * followed by the payload, either into a new array or into a ByteBuffer; the header is the type
 * and then the payload length, each as two big-endian bytes. Decoding copies the given number of
 * bytes out of an array or a buffer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ServerPacket extends AbstractBlock {
    private byte[] payload = null;

    public ServerPacket() {
        super('\u8022');
    }

    @Override
    public final void parseFromBytes(byte[] data, char start, char length) {
        // The length is a char, so a payload holds at most 65535 bytes.
        payload = new byte[length];

        System.arraycopy(data, start, payload, 0, length);
    }

    @Override
    public final void readFromBuffer(ByteBuffer byteBuffer, char length) {
        payload = new byte[length];
        // Reads exactly length bytes, and ByteBuffer.get throws BufferUnderflowException if fewer
        // remain.
        byteBuffer.get(payload);
    }

    @Override
    public final byte[] toBytes() {
        char blockType = getType();
        // For example, a 3-byte payload gives a 7-byte array starting 0x80, 0x22, 0x00, 0x03.
        byte[] data = new byte[4 + getDataLength()];
        data[0] = (byte) (blockType >> 8);
        data[1] = (byte) blockType;
        data[2] = (byte) (getDataLength() >> 8);
        data[3] = (byte) getDataLength();
        System.arraycopy(payload, 0, data, 4, getDataLength());

        return data;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer byteBuffer) {
        char blockType = getType();
        byteBuffer.put((byte) (blockType >> 8));
        byteBuffer.put((byte) blockType);
        byteBuffer.put((byte) (getDataLength() >> 8));
        byteBuffer.put((byte) getDataLength());
        byteBuffer.put(payload);

        return byteBuffer;
    }

    @Override
    public final char getDataLength() {
        // payload stays null until parseFromBytes or readFromBuffer runs, so encoding before
        // either of them throws NullPointerException.
        return (char) payload.length;
    }

    @Override
    public final String getTypeName() {
        return "SERVER";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ServerPacket && obj != null) {
            if (obj == this) {
                return true;
            }
            ServerPacket serverPacket = (ServerPacket) obj;

            // Packets are equal when their type, length and payload bytes all match.
            return serverPacket.getType() == getType() &&
                    serverPacket.getDataLength() == getDataLength() &&
                    Arrays.equals(serverPacket.payload, payload);
        }
        return false;
    }
}
