package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** N2: a message encoded by Message.writeTo and decoded back by SnsMessageCodec, and what it refuses. */
class MessageCodecTest {

    private static final String GROUP = "uuid-166C3AC8773A479AB669E4081BE6FE1002";
    private static final String SRC = "166C3AC8773A479AB669E4081BE6FE10" + "0123456789ABCDEF0123456789ABCDEF" + "03";
    private static final String DST = "166C3AC8773A479AB669E4081BE6FE10" + "FEDCBA9876543210FEDCBA9876543210" + "03";

    private static Message query(boolean withGroup) throws Exception {
        QueryRequest msg = new QueryRequest();
        if (withGroup) {
            msg.addAttribute(StunMessageFactory.createFromString(GROUP));
        }
        msg.addAttribute(StunMessageFactory.createWithDelimiter(SRC, '\u8033'));
        msg.addAttribute(StunMessageFactory.createWithDelimiter(DST, '\u8034'));
        QueryAttribute q = new QueryAttribute('\u8042');
        q.setKey("name");
        q.setValue("film.rmvb");
        msg.addAttribute(q);
        return msg;
    }

    @Test
    void messageWithSeveralAttributesSurvivesTheCodec() throws Exception {
        Message sent = query(true);
        byte[] wire = sent.getBytes();
        for (Message got : new Message[] { SnsMessageCodec.decode(ByteBuffer.wrap(wire)),
                SnsMessageCodec.decodeBytes(wire, '\u0000', (char) wire.length) }) {
            assertTrue(got instanceof QueryRequest);
            assertArrayEquals(sent.getTransactionId(), got.getTransactionId());
            assertEquals(GROUP, got.getGroupId());
            assertEquals(SRC, got.getPeerId());
            assertEquals(DST, got.getDestinationId());
            QueryAttribute q = (QueryAttribute) got.getAttribute('\u8042');
            assertEquals("name", q.getKey());
            assertEquals("film.rmvb", q.getValue());
        }
    }

    @Test
    void messageWithoutGroupOrWithUnknownPartsIsRefused() throws Exception {
        byte[] noGroup = query(false).getBytes();
        assertThrows(NullFieldException.class, () -> SnsMessageCodec.decode(ByteBuffer.wrap(noGroup)));

        byte[] wire = query(true).getBytes();
        ByteBuffer bb = ByteBuffer.wrap(wire);
        bb.position(20);
        bb.putChar((char) 0x7fff); // the first attribute's type, which no attribute has
        assertThrows(NullFieldException.class, () -> SnsMessageCodec.decode(ByteBuffer.wrap(wire)));

        byte[] other = query(true).getBytes();
        other[0] = 0x7f; // a message type that no message has
        assertThrows(NullFieldException.class, () -> SnsMessageCodec.decode(ByteBuffer.wrap(other)));
    }
}
