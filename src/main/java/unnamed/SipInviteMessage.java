/*
 * Encodes and decodes an invite attribute that carries a peer record, a user name and a call id in
 * a fixed binary layout. The layout starts with a 4-byte header: the type, then the data length,
 * each a big-endian 16-bit value. After it come PeerInfo.packetLength bytes of peer data and two
 * fixed slots of DisplayConfig.paddingX bytes, one for the user and one for the call id. toBytes
 * and writeTo produce this layout, while parseFromBytes and readFromBuffer read the body back and
 * trim the padding off both strings.
 */
package unnamed;

import java.nio.ByteBuffer;

final public class SipInviteMessage
    extends BaseAttribute
{
    private PeerInfo target;
    private String user;
    private String callId = "";

    public SipInviteMessage(PeerInfo target,
                            String user,
                            String callId)
    {
        super('\u7006');
        this.target = target;
        this.user = user;
        this.callId = callId;
    }

    public SipInviteMessage()
    {
        super('\u7006');
    }

    @Override
    public char getDataLength()
    {
        // The body is one peer record plus two text slots, since paddingX << 1 doubles the slot
        // width. The char cast keeps the value to 16 bits so it fits the two length bytes.
        return (char) (PeerInfo.packetLength + (DisplayConfig.paddingX << 1));
    }

    public PeerInfo getTarget()
    {
        return target;
    }

    public String getUser()
    {
        return user;
    }

    public String getCallId()
    {
        return callId;
    }

    @Override
    public byte[] toBytes()
    {
        char t = getType();

        // 4字节头：类型和数据长度
        byte[] msg = new byte[4 + getDataLength()];
        // High byte first: a type char of 0x1234 gives msg[0] = 0x12 and msg[1] = 0x34, and the
        // length is split the same way.
        msg[0] = (byte) (t >> 8);
        msg[1] = (byte) t;
        msg[2] = (byte) (getDataLength() >> 8);
        msg[3] = (byte) getDataLength();

        int pos = 4;

        byte[] peerBuffer = target.toBytes();
        System.arraycopy(peerBuffer, 0, msg, pos, peerBuffer.length);
        pos += PeerInfo.packetLength;

        // Here strings are copied uncapped, in the platform default charset. Each must therefore
        // encode to at most paddingX bytes or arraycopy throws, and shorter values leave zero
        // bytes that parsing later trims.
        System.arraycopy(user.getBytes(), 0, msg, pos, user.getBytes().length);
        // Advancing by the full slot width rather than the string length keeps the call id at a
        // fixed offset.
        pos += DisplayConfig.paddingX;

        System.arraycopy(callId.getBytes(), 0, msg, pos, callId.getBytes().length);

        return msg;
    }

    @Override
    public ByteBuffer writeTo(ByteBuffer buffer)
    {
        char t = getType();
        buffer.put( (byte) (t >> 8));
        buffer.put( (byte) t);
        buffer.put( (byte) (getDataLength() >> 8));
        buffer.put( (byte) getDataLength());

        buffer.put(target.toBytes());

        int pos = buffer.position();
        // Unlike toBytes, writeTo cuts each string to paddingX bytes and then jumps the position
        // to the slot end. Bytes it skips keep whatever the buffer already held there.
        buffer.put(user.getBytes(), 0, Math.min(user.getBytes().length, DisplayConfig.paddingX));
        buffer.position(pos + DisplayConfig.paddingX);

        pos = buffer.position();
        buffer.put(callId.getBytes(), 0, Math.min(callId.getBytes().length, DisplayConfig.paddingX));
        buffer.position(pos + DisplayConfig.paddingX);
        return buffer;
    }

    @Override
    public String getTypeName()
    {
        return "SIP_INVITE";
    }

    @Override
    public void parseFromBytes(byte[] data, char pos, char dataLength)
    {

        byte[] peerInfo = new byte[PeerInfo.packetLength];
        // pos must point at the first body byte, just past the header. Each += narrows the sum
        // back to char.
        System.arraycopy(data, pos, peerInfo, 0, PeerInfo.packetLength);

        pos += PeerInfo.packetLength;

        byte[] client = new byte[DisplayConfig.paddingX];
        System.arraycopy(data, pos, client, 0, DisplayConfig.paddingX);
        pos += DisplayConfig.paddingX;

        byte[] server = new byte[DisplayConfig.paddingX];
        System.arraycopy(data, pos, server, 0, DisplayConfig.paddingX);

        target = new PeerInfo(peerInfo);
        // The platform default charset decodes the bytes, and trim removes the zero padding
        // together with any edge spaces.
        user = new String(client).trim();
        callId = new String(server).trim();
    }

    @Override
    public void readFromBuffer(ByteBuffer buffer, char packetLength)
    {
        byte[] peerInfo = new byte[PeerInfo.packetLength];
        // The buffer must already be positioned at the body, and each get throws
        // BufferUnderflowException if fewer than the fixed width remain.
        buffer.get(peerInfo);

        byte[] client = new byte[DisplayConfig.paddingX];
        buffer.get(client);

        byte[] server = new byte[DisplayConfig.paddingX];
        buffer.get(server);

        target = new PeerInfo(peerInfo);
        user = new String(client).trim();
        callId = new String(server).trim();
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null || !(object instanceof SipInviteMessage))
        {
            return false;
        }

        SipInviteMessage m = (SipInviteMessage) object;
        // Call ids compare ignoring case, while the peer and the user must match exactly.
        return m.callId.equalsIgnoreCase(
            callId)
            && target.equals(m.target)
            && user.equals(m.user);
    }
}
