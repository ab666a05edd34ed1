package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N7 on one node (the call states are one per process): the page's phone login, refused and then
 * registered with a name server; a peer's invite rings, the page answers, the page's media goes to
 * the peer, the peer hangs up; a call to an unknown name, and a call that the page hangs up while
 * the peer rings; the peer's media reaches the phone. The peer and the name server are connections
 * that keep what they are sent. Then the job through the pages' commands on two clients (JVMs of
 * their own) and a name server: both log in, one dials the other by name, it rings, answers, media
 * goes both ways, the hang-up ends it on both sides.
 */
class CallsTest {

    /** The caller's connection: what the phone sends it is kept. */
    static final class Peer extends DownloadTask {
        final ArrayList<Message> got = new ArrayList<>();

        public void read() {
        }

        public boolean write(Message message) {
            got.add(message);
            return true;
        }

        public void openChannel() {
        }

        public void closeChannel() {
        }

        char lastAck() throws Exception {
            flush();
            Message last = got.get(got.size() - 1);
            return ((SipAckAttribute) last.getAttribute('\u7007')).getSequence();
        }
    }

    static int next(BlockingQueue<Object[]> statuses) throws Exception {
        return (Integer) statuses.poll(2, TimeUnit.SECONDS)[0];
    }

    @Test
    void onePhoneLogsInRingsAnswersCallsAndHangsUp() throws Exception {
        ConnectionToolsTest.own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(ConnectionToolsTest.own != null, "the connector refuses loopback; this machine has no other address");
        new File("resource/bufferData.dat").delete(); // peers an earlier run listed (kept three minutes)
        SessionContext node = ConnectionToolsTest.node("1234");
        node.initTransport();
        MessageDispatcher2 d = node.getHandler();
        d.register(node.getConfig());
        d.register(new PeerRouter(node));
        String me = node.getRequest().getPeerId(), group = node.getHandlerKey();
        AvManager phone = new AvManager(d, null);
        BlockingQueue<Object[]> statuses = new LinkedBlockingQueue<>();
        phone.setStatusListener((code, text, channel) -> statuses.add(new Object[] { code, text }));
        StorageSingleton.getInstance().getStorage().setStatus(0, 1); // the page's phone channel is open

        phone.playTriple("account", "1234bob", "secret", 0); // the page's login (command 23)
        assertEquals(0, next(statuses)); // no name server known
        assertSame(AvCloseHandler.getInstance(phone), phone.getPlayback());

        // name server S is in the peer lists (as param.dat lists it)
        ServerConfig.emptyValue = "S";
        PeerInfo s = ServerConfig.createPeer("S", ConnectionToolsTest.own.getHostAddress(), 1); // not reached: its answers come below
        s.setSip(true);
        node.getConfig().getPeerList().storeTask(s);
        phone.playTriple("account", "1234bob", "secret", 0);
        assertEquals(AppEvent.STATE_LOGGING_IN, next(statuses));
        d.dispatch(StunMessageFactory.createReplyRequest('\u0000', me, group, me)); // S: registered
        assertEquals(AppEvent.STATE_LOGGED_IN, next(statuses));
        assertSame(InviteWaitHandler.getInstance(phone), phone.getPlayback());

        ServerConfig.emptyValue = "A";
        PeerInfo amy = new PeerInfo();
        amy.setPeerId("A");
        HostEndpoint none = new HostEndpoint(new byte[4], 0);
        amy.setPrivateTcpAddress(none);
        amy.setPrivateUdpAddress(none);
        amy.setPublicTcpAddress(none);
        amy.setPublicUdpAddress(none);
        InviteBindingMessage invite = new InviteBindingMessage();
        invite.addAttribute(new SipInviteMessage(amy, "1234amy", "1234bob"));
        Message sent = StunMessageFactory.build(group, me, invite);
        sent.setGroupId(group);
        Peer caller = new Peer();
        node.getPrimaryChannel().getConnection().dispatch(caller, sent);
        assertEquals(AppEvent.STATUS_INFO, next(statuses));
        assertSame(RingCall.getInstance(phone), phone.getPlayback());
        assertEquals(MessageHandler3.ACK_RINGING, caller.lastAck());

        phone.handleOpen(0); // the page answers
        assertEquals(MessageHandler3.ACK_ACCEPT, caller.lastAck());
        assertSame(AvCallSession.getInstance(phone), phone.getPlayback());
        d.dispatch(StunMessageFactory.createCallMessage(amy, "1234amy", MessageHandler3.ACK_ACCEPT, group, me));
        assertEquals(AppEvent.STATUS_INFO, next(statuses)); // the caller's accept starts the call
        phone.forwardBytes(0, new byte[] { 1, 2, 3 }); // the page's media
        caller.flush();
        assertEquals('\u0346', caller.got.get(caller.got.size() - 1).getMessageType());

        Message hangUp = StunMessageFactory.createCallMessage(amy, "1234amy", MessageHandler3.ACK_HANGUP, group, me);
        d.dispatch(hangUp);
        assertEquals(AppEvent.STATUS_REMOTE_HANGUP, next(statuses));
        assertSame(InviteWaitHandler.getInstance(phone), phone.getPlayback());

        // this node calls: name server S answers its lookups (an unknown name, then the peer's)
        Peer nameServer = new Peer();
        ServerConfig.emptyValue = "S";
        Message hello = StunMessageFactory.createSimpleRequest(group, me);
        hello.setGroupId(group);
        node.getPrimaryChannel().getConnection().dispatch(nameServer, hello);
        phone.getPlayback().handleText("1234nobody");
        Message reply = StunMessageFactory.createPeerInfoReply(me, amy, "1234nobody", '\u0001', group, me);
        nameServer.flush();
        reply.setTransactionId(nameServer.got.get(nameServer.got.size() - 1).getTransactionId());
        d.dispatch(reply);
        assertEquals(AppEvent.CODE_NO_USER, next(statuses));
        assertSame(InviteWaitHandler.getInstance(phone), phone.getPlayback());

        phone.getPlayback().handleText("1234amy");
        reply = StunMessageFactory.createPeerInfoReply(me, amy, "1234amy", '\u0000', group, me);
        nameServer.flush();
        reply.setTransactionId(nameServer.got.get(nameServer.got.size() - 1).getTransactionId());
        d.dispatch(reply);
        assertEquals(AppEvent.STATUS_CONNECTING, next(statuses));
        caller.flush(); // the connection to the peer is probed for speed; the peer echoes
        ServerConfig.emptyValue = "A";
        BindingQosSpeed echo = new BindingQosSpeed();
        echo.addAttribute(new QosSpeedPacket((char) 2, 0L, 0L, 0L));
        StunMessageFactory.build(group, me, echo).setTransactionId(caller.got.get(caller.got.size() - 1).getTransactionId());
        d.dispatch(echo);
        assertEquals(AppEvent.CODE_CALLING, next(statuses));
        caller.flush();
        assertEquals('\u0341', caller.got.get(caller.got.size() - 1).getMessageType());
        d.dispatch(StunMessageFactory.createCallMessage(amy, "1234amy", MessageHandler3.ACK_RINGING, group, me));
        assertEquals(AppEvent.STATUS_INFO, next(statuses));
        phone.closeCurrent(); // the page hangs up while the peer rings
        assertEquals(AppEvent.CODE_CALLER_HANGUP, next(statuses));
        assertEquals(MessageHandler3.TYPE_CANCEL, caller.lastAck());
        assertSame(InviteWaitHandler.getInstance(phone), phone.getPlayback());

        BlockingQueue<byte[]> media = new LinkedBlockingQueue<>();
        phone.setPlayback(new MessageHandler3() {
            @Override
            public void handleRawBytes(byte[] data) {
                media.add(data);
            }
        });
        SipPhoneDataBinding data = new SipPhoneDataBinding();
        data.addAttribute(new PhoneDataPacket(new byte[] { 0, 1, 0, 0, 0, 7, 42, 43 }, 7));
        d.dispatch(StunMessageFactory.build(group, me, data));
        assertArrayEquals(new byte[] { 42, 43 }, media.poll(1, TimeUnit.SECONDS));
    }

    /** A client in a JVM and folder of its own: its peer lists from resource/param.dat, its page's socket on port.txt. */
    public static void main(String[] args) throws Exception {
        ConnectionToolsTest.own = PeerListTest.ownAddress();
        SessionContext node = ConnectionToolsTest.node("1234");
        node.initTransport();
        ServerConfig.emptyValue = node.getRequest().getPeerId();
        node.getHandler().register(node.getConfig());
        node.getHandler().register(new PeerRouter(node));
        VideoCallManager.dispatcher = node.getHandler(); // as the login sets it
        MessageHandler2 commands = new MessageHandler2(null); // as ClientContext hands the page's commands on
        StorageSingleton.getInstance().getStorage().register(e -> commands.dispatchMessage((Object[]) e.getSource()));
        System.out.println("ready");
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        System.exit(0);
    }

    /** The page on a client's socket: frames "(sns&" + type + stream + length + text; what comes back is kept. */
    static final class Page {
        final Socket socket;
        final int stream;
        final StringBuffer got = new StringBuffer();

        Page(int port, int stream) throws Exception {
            Socket s = null;
            for (int i = 0; s == null; i++) { // the client opens its socket on a thread of its own
                try {
                    s = new Socket(ConnectionToolsTest.own, port);
                } catch (IOException notYet) {
                    if (i > 100) throw notYet;
                    Thread.sleep(50);
                }
            }
            socket = s;
            this.stream = stream;
            new Thread(() -> {
                byte[] b = new byte[4096];
                try {
                    for (int n; (n = socket.getInputStream().read(b)) > 0;) got.append(new String(b, 0, n, "ISO-8859-1"));
                } catch (IOException closed) {
                }
            }).start();
        }

        void send(int type, String text) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write("(sns&".getBytes());
            frame.write(ServerConfig.intToBytes(type));
            frame.write(ServerConfig.intToBytes(stream));
            frame.write(ServerConfig.intToBytes(text.length()));
            frame.write(text.getBytes());
            socket.getOutputStream().write(frame.toByteArray());
        }

        /** Waits for text to come back, then forgets what came up to it. */
        void await(String text) throws Exception {
            for (int i = 0; i < 300 && got.indexOf(text) < 0; i++) Thread.sleep(50);
            int at = got.indexOf(text);
            assertTrue(at >= 0, "no " + text + " in " + got);
            got.delete(0, at + text.length());
        }
    }

    @Test
    void aPageDialsAnotherByNameWhichRingsAnswersTalksBothWaysAndHangsUp(@TempDir File dir) throws Exception {
        InetAddress own = ConnectionToolsTest.own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(own != null, "the connector refuses loopback; this machine has no other address");
        ServerConfig.serverProperties.setProperty(ServerConfig.sipServerKey, "true");
        SessionContext names = ConnectionToolsTest.node("1234"); // the name server
        names.initTransport();
        names.getRequest().setSip(true);
        String nameId = names.getRequest().getPeerId();
        ServerConfig.emptyValue = nameId;
        names.getHandler().register(names.getConfig());
        names.getHandler().register(new PeerRouter(names));
        SipRegisterResponse2 root = new SipRegisterResponse2(); // the root peer's table: ISP 1234 is the name server's
        root.addAttribute(new RootInfoResponseAttribute(ServerConfig.serialize((nameId + "=1234\n").getBytes())));
        names.getHandler().dispatch(StunMessageFactory.build(names.getHandlerKey(), nameId, root));
        PeerInfo listed = ServerConfig.createPeer(nameId, own.getHostAddress(), names.getRequest().getPublicTcpAddress().getPort());
        listed.setSip(true);
        StringBuilder cp = new StringBuilder(); // absolute: each client runs in its own folder
        for (String part : System.getProperty("java.class.path").split(File.pathSeparator))
            cp.append(new File(part).getAbsolutePath()).append(File.pathSeparator);
        Process[] clients = new Process[2];
        Page[] pages = new Page[2];
        try {
            for (int i = 0; i < 2; i++) {
                File home = new File(dir, "client" + i);
                new File(home, "resource").mkdirs();
                PeerListTest.writeParam(new File(home, "resource/param.dat"), listed);
                int port;
                try (ServerSocket free = new ServerSocket(0)) {
                    port = free.getLocalPort();
                }
                Files.writeString(new File(home, "port.txt").toPath(), "" + port);
                clients[i] = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                        cp.toString(), CallsTest.class.getName()).directory(home)
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                while (!new BufferedReader(new InputStreamReader(clients[i].getInputStream())).readLine().equals("ready")) {
                }
                pages[i] = new Page(port, 5 + i);
                pages[i].send(-2, "1"); // the page opens its phone
                pages[i].send(23, "account@#&&#@1234user" + i + "@#&&#@123456@#&&#@" + (5 + i)); // and logs in
            }
            Page amy = pages[0], bob = pages[1];
            amy.await("reportStatus@#&&#@" + AppEvent.STATE_LOGGED_IN + "@");
            bob.await("reportStatus@#&&#@" + AppEvent.STATE_LOGGED_IN + "@");

            amy.send(0, "sns://type=7;name=1234user1;id=call;add=1234user1;len=0"); // dials bob by name
            bob.await("reportStatus@#&&#@" + AppEvent.STATUS_INFO + "@"); // rings
            amy.await("reportStatus@#&&#@" + AppEvent.CODE_CALLING + "@");
            amy.await("reportStatus@#&&#@" + AppEvent.STATUS_INFO + "@"); // ringing
            bob.send(9, ""); // answers
            amy.await("reportStatus@#&&#@" + AppEvent.STATUS_INFO + "@"); // talking
            bob.await("reportStatus@#&&#@" + AppEvent.STATUS_INFO + "@");
            for (int i = 0; i < 4; i++) { // the first is the stream's header
                amy.send(-1, "media-amy-" + i);
                bob.send(-1, "media-bob-" + i);
            }
            bob.await("sendMedia@#&&#@");
            bob.await("media-amy-0");
            bob.await("media-amy-3");
            amy.await("media-bob-0");
            amy.await("media-bob-3");
            amy.send(17, ""); // hangs up
            amy.await("reportStatus@#&&#@" + AppEvent.STATUS_INFO + "@");
            bob.await("reportStatus@#&&#@" + AppEvent.STATUS_REMOTE_HANGUP + "@");
        } finally {
            for (Process p : clients) if (p != null) p.destroy();
            ServerConfig.serverProperties.remove(ServerConfig.sipServerKey);
        }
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
