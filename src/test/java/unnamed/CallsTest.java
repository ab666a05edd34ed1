package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * N7 as far as one node goes: the page's phone login, a peer's call media reaching the phone's
 * state, the call message on the wire, and the states' watchers. (A call between two instances
 * needs a client to find a name server, which PeerRouter does not do yet.)
 */
class CallsTest {

    @Test
    void phoneLoginWithNoNameServerIsRefusedAndPeerMediaReachesThePhone() throws Exception {
        ConnectionToolsTest.own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(ConnectionToolsTest.own != null, "the connector refuses loopback; this machine has no other address");
        SessionContext node = ConnectionToolsTest.node("1234");
        node.initTransport();
        node.getHandler().register(new PeerRouter(node));
        AvManager phone = new AvManager(node.getHandler(), null);
        BlockingQueue<Object[]> statuses = new LinkedBlockingQueue<>();
        phone.setStatusListener((code, text, channel) -> statuses.add(new Object[] { code, text }));

        phone.playTriple("account", "1234bob", "secret", 0); // the page's login (command 23)
        assertEquals(0, statuses.poll(1, TimeUnit.SECONDS)[0]);
        assertNull(LoginController.getInstance(phone).getUserName());
        assertSame(AvCloseHandler.getInstance(phone), phone.getPlayback());

        BlockingQueue<byte[]> media = new LinkedBlockingQueue<>();
        phone.setPlayback(new MessageHandler3() {
            @Override
            public void handleRawBytes(byte[] data) {
                media.add(data);
            }
        });
        ServerConfig.emptyValue = "A";
        SipPhoneDataBinding data = new SipPhoneDataBinding();
        data.addAttribute(new PhoneDataPacket(new byte[] { 0, 1, 0, 0, 0, 7, 42, 43 }, 7));
        node.getHandler().dispatch(StunMessageFactory.build(node.getHandlerKey(), "B", data));
        assertArrayEquals(new byte[] { 42, 43 }, media.poll(1, TimeUnit.SECONDS));
    }

    @Test
    void callStatusAndUserNameCrossTheWire() throws Exception {
        ServerConfig.emptyValue = "B";
        Message sent = StunMessageFactory.createCallMessage(null, "1234bob", MessageHandler3.ACK_RINGING, "G", "A");
        Message got = SnsMessageCodec.decode(ByteBuffer.wrap(sent.getBytes()));
        assertEquals('\u0342', got.getMessageType());
        SipAckAttribute ack = (SipAckAttribute) got.getAttribute('\u7007');
        assertEquals(MessageHandler3.ACK_RINGING, ack.getSequence());
        assertEquals("1234bob", ack.getValue());
    }

    @Test
    void aWatcherCallsItsStateBackUnlessCancelled() throws Exception {
        CountDownLatch fired = new CountDownLatch(2);
        MessageHandler3 state = new MessageHandler3() {
            @Override
            public void onStart2() {
                fired.countDown();
            }
        };
        state.createPacket(new byte[0], 50, 0).start();
        TimeoutWatcher cancelled = state.createPacket(new byte[0], 50, 0);
        cancelled.start();
        cancelled.cancel();
        assertFalse(fired.await(400, TimeUnit.MILLISECONDS));
        assertEquals(1, fired.getCount());
    }
}
