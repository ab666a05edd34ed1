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

    @Test
    void liveFileResponseGetsItsAddressingFromTheLiveSource() throws Exception {
        ServerConfig.emptyValue = DST;
        LiveFileResponse sent = new LiveFileResponse();
        byte[] live = ByteBuffer.allocate(70).putChar('\u8069').putChar((char) 66).put(SRC.getBytes()).array();
        sent.addAttribute(AttributeDecoder.decodeAttribute(live, '\u0000'));
        sent.addAttribute(new FileResponseAttribute("md5", 7, new byte[] { 1, 2, 3 }));
        Message got = SnsMessageCodec.decode(ByteBuffer.wrap(sent.getBytes()));
        assertEquals(LiveCommandType.VIEWER_COMMAND, got.getGroupId());
        assertEquals(SRC, got.getPeerId());
        assertEquals(DST, got.getDestinationId());
        FileResponseAttribute block = (FileResponseAttribute) got.getAttribute('\u8054');
        assertEquals(7, block.getBlockIndex());
        assertArrayEquals(new byte[] { 1, 2, 3 }, block.getData());
    }

    @Test
    void uploadAndDistributeAttributesSurviveTheCodec() throws Exception {
        ServerConfig.emptyValue = SRC;
        Message up = StunMessageFactory.createFullBlockRequest(GROUP, DST, "dir", 4096, "f.rmvb",
                new byte[] { 9, 8 }, new byte[] { 1, 1 }, (char) 3, "server");
        DistributeStopMessage stop = new DistributeStopMessage();
        stop.addAttribute(new DistributeStopAttribute(new String[] { "m1", "m2" }, "task", "who"));
        StunMessageFactory.build(GROUP, DST, stop);
        Message ping = StunMessageFactory.createHostResponse(GROUP, DST, DST);

        FileUploadAttribute f = (FileUploadAttribute) SnsMessageCodec.decode(ByteBuffer.wrap(up.getBytes())).getAttribute('\u8072');
        assertEquals("f.rmvb", f.getFileName());
        assertEquals(4096, f.getSize());
        assertEquals(3, f.getFlags());
        assertArrayEquals(new byte[] { 9, 8 }, f.getContent());
        DistributeStopAttribute d = (DistributeStopAttribute) SnsMessageCodec.decode(ByteBuffer.wrap(stop.getBytes())).getAttribute('\u8077');
        assertArrayEquals(new String[] { "m1", "m2" }, d.getNames());
        assertEquals("task", d.getTitle());
        assertEquals("who", d.getValue());
        UploadCenterSynAttribute u = (UploadCenterSynAttribute) SnsMessageCodec.decode(ByteBuffer.wrap(ping.getBytes())).getAttribute('\u8074');
        assertEquals(DST, u.getSyncInfo().getPeerId());
    }
}
