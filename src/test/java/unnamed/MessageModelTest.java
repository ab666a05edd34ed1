package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** N2: a peer message written to the wire (header, then its attributes in order). */
class MessageModelTest {

    private static final String PEER = "166C3AC8773A479AB669E4081BE6FE10" + "0123456789ABCDEF0123456789ABCDEF" + "03";

    @Test
    void messageIsWrittenAsHeaderThenEachAttribute() throws Exception {
        QueryRequest msg = new QueryRequest();
        msg.addAttribute(new GroupIdAttribute("uuid-166C3AC8773A479AB669E4081BE6FE1002"));
        PeerIdAttribute src = new PeerIdAttribute('\u8033');
        src.setPeerId(PEER);
        msg.addAttribute(src);
        MappedAddressAttribute mapped = new MappedAddressAttribute();
        mapped.setAddress(new HostEndpoint(new byte[] {10, 1, 2, (byte) 200}, 8701));
        msg.addAttribute(mapped);

        byte[] wire = msg.getBytes();
        ByteBuffer bb = ByteBuffer.wrap(wire);
        assertEquals(0x0201, bb.getChar());
        assertEquals(wire.length - 20, bb.getChar());
        byte[] txid = new byte[16];
        bb.get(txid);
        assertArrayEquals(msg.getTransactionId(), txid);

        assertEquals(0x8032, bb.getChar());
        GroupIdAttribute group = new GroupIdAttribute();
        group.readFromBuffer(bb, bb.getChar());
        assertEquals("uuid-166C3AC8773A479AB669E4081BE6FE1002", group.getGroupId());
        assertEquals(0x8033, bb.getChar());
        PeerIdAttribute peer = new PeerIdAttribute('\u8033');
        peer.readFromBuffer(bb, bb.getChar());
        assertEquals(PEER, peer.getPeerId());
        assertEquals(1, bb.getChar());
        MappedAddressAttribute back = new MappedAddressAttribute();
        back.readFromBuffer(bb, bb.getChar());
        assertEquals(mapped.getAddress(), back.getAddress());
        assertFalse(bb.hasRemaining());

        assertEquals(PEER, msg.getSourceId());
        assertNull(msg.getDestinationId());
    }

    @Test
    void sameTypeReplacesAndWrongAddressLengthIsRefused() throws Exception {
        SipAckMessage msg = new SipAckMessage();
        msg.addAttribute(new SipAckAttribute('\u0001', "a"));
        msg.addAttribute(new SipAckAttribute('\u0002', "bb"));
        assertEquals(2 + 4 + 2, msg.getLength());
        assertEquals('\u0002', ((SipAckAttribute) msg.getAttribute('\u7007')).getSequence());

        ByteBuffer six = ByteBuffer.wrap(Arrays.copyOf(new byte[] {0, 1, 0x21, (byte) 0xfd}, 6));
        assertThrows(NullFieldException.class, () -> new TypeTwoOption().readFromBuffer(six, '\u0006'));
    }
}
