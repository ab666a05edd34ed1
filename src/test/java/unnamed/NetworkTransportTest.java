package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** N1, N2: two peers on this machine, joined as the program joins them, over TCP and UDP. */
class NetworkTransportTest {

    /** A peer: its session context, its group's dispatcher, and a service that takes what comes. */
    static final class Peer {
        final SessionContext context = new SessionContext();
        final BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        final String id;

        Peer() {
            MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
            group.setSession(new HandlerState(group.getContext()));
            context.setHandler(group);
            group.register(context);
            group.register((MessageListener) got::add);
            id = group.getSession().getId();
        }

        /** A message of type 0x0302 from this peer to to. */
        Message hello(String to) throws Exception {
            ServerConfig.emptyValue = id;
            return StunMessageFactory.createSimpleRequest(context.getHandlerKey(), to);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void tcpPeersExchangeMessagesThatReachTheirHandlers() throws Exception {
        Peer server = new Peer(), client = new Peer();
        SocketAcceptor2 acceptor = new SocketAcceptor2();
        acceptor.setLocalAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        ConnectionManager accepted = new ConnectionManager(server.context);
        acceptor.setHandler(accepted);
        acceptor.start();
        waitFor(acceptor::isOpen);

        TcpSession session = new TcpSession();
        session.setRemoteAddress(acceptor.getLocalAddress());
        session.setHandler(new ConnectionManager(client.context));
        session.start();
        session.send(client.hello(server.id));

        Message in = server.got.poll(5, TimeUnit.SECONDS);
        assertTrue(in instanceof RequestPacket);
        assertEquals(client.id, in.getPeerId());
        PacketSink back = accepted.getConnection(client.id);
        assertNotNull(back);
        back.send(server.hello(client.id));
        Message reply = client.got.poll(5, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals(server.id, reply.getPeerId());
        session.close();
        acceptor.close();
    }

    @Test
    void udpDatagramReachesItsHandlerAndAnUnknownOneIsDropped() throws Exception {
        Peer a = new Peer(), b = new Peer();
        InetAddress lo = InetAddress.getLoopbackAddress();
        int portA, portB;
        try (DatagramSocket s1 = new DatagramSocket(0, lo); DatagramSocket s2 = new DatagramSocket(0, lo)) {
            portA = s1.getLocalPort();
            portB = s2.getLocalPort();
        }
        UdpSession udpA = new UdpSession(0, lo, portA, a.context);
        UdpSession udpB = new UdpSession(0, lo, portB, b.context);
        udpA.open();
        udpB.open();
        waitFor(() -> udpA.getSession().isOpen() && udpB.getSession().isOpen());

        Message unknown = new Message('\u7f7f') {
            @Override
            public String getName() {
                return "UNKNOWN";
            }
        };
        unknown.addAttribute(StunMessageFactory.createFromString(a.context.getHandlerKey()));
        unknown.addAttribute(StunMessageFactory.createWithDelimiter(a.id, '\u8033'));
        unknown.setSocketAddress(new InetSocketAddress(lo, portB));
        udpA.sendMessage(unknown);
        Message hello = a.hello(b.id);
        hello.setSocketAddress(new InetSocketAddress(lo, portB));
        udpA.sendMessage(hello);

        Message in = b.got.poll(5, TimeUnit.SECONDS);
        assertTrue(in instanceof RequestPacket);
        assertNull(b.got.poll(300, TimeUnit.MILLISECONDS));
        // b now knows where a is: its reply goes by a's peer id alone
        assertSame(udpB.getSession(), udpB.findChannel(a.id));
        udpB.findChannel(a.id).send(b.hello(a.id));
        assertEquals(b.id, a.got.poll(5, TimeUnit.SECONDS).getPeerId());
        udpA.close();
        udpB.close();
    }

    @Test
    void idleTcpSessionTimesOut() throws Exception {
        Peer server = new Peer();
        SocketAcceptor2 acceptor = openAcceptor(server);

        TcpSession session = new TcpSession();
        session.setRemoteAddress(acceptor.getLocalAddress());
        session.setTimeout(1000);
        session.start();
        waitFor(session::isOpen);
        Thread.sleep(1500);
        waitFor(session::isClosed);
        assertNotNull(session.getError());
        acceptor.close();
    }

    /** A TCP acceptor on a free loopback port whose connections go to server's ConnectionManager, once open. */
    private static SocketAcceptor2 openAcceptor(Peer server) throws Exception {
        SocketAcceptor2 acceptor = new SocketAcceptor2();
        acceptor.setLocalAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        acceptor.setHandler(new ConnectionManager(server.context));
        acceptor.start();
        waitFor(acceptor::isOpen);
        return acceptor;
    }

    @Test
    void anIdleConnectingReactorStopsWithoutEndingTheProgramAndServesAgain() throws Exception {
        java.util.List<Integer> exits = new java.util.concurrent.CopyOnWriteArrayList<>();
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        ServerConfig.asServer = true; // a server's acceptor goes to the connecting reactor
        try {
            Peer server = new Peer(), client = new Peer();
            for (int round = 0; round < 2; round++) {
                SocketAcceptor2 acceptor = openAcceptor(server);
                TcpSession session = new TcpSession();
                session.setRemoteAddress(acceptor.getLocalAddress());
                session.setHandler(new ConnectionManager(client.context));
                session.start();
                session.send(client.hello(server.id));
                assertNotNull(server.got.poll(5, TimeUnit.SECONDS), "round " + round);
                session.close();
                acceptor.close();
                // five idle rounds of a second, then the reactor stops
                for (int i = 0; i < 300 && ReactorRegistry.getConnectingReactor().selector != null; i++)
                    Thread.sleep(100);
                assertNull(ReactorRegistry.getConnectingReactor().selector);
            }
            assertEquals(java.util.List.of(), exits, "System.exit calls");
        } finally {
            ServerConfig.asServer = false;
            System.setSecurityManager(old);
        }
    }
}
