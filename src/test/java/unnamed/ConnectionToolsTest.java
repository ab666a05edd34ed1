package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** G10, G11: the speed test and the relay search between instances on this machine. */
class ConnectionToolsTest {

    static InetAddress own;

    /** Waits until a TCP listener answers on address:port. */
    static void awaitListening(java.net.InetAddress address, int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket probe = new java.net.Socket()) {
                probe.connect(new java.net.InetSocketAddress(address, port), 200);
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
    }

    /** A peer joined as AuthenticatedClient joins it, listening for TCP on its own port. */
    static SessionContext node(String isp) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ServerConfig.serverProperties.setProperty(ServerConfig.noExploreKey, "true");
        ServerConfig.serverProperties.setProperty(ServerConfig.localHost, own.getHostAddress());
        ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(port));
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        context.setConfig(new PeerManager(context));
        PeerConnector tcp = new PeerConnector(context, isp, "city");
        tcp.start();
        awaitListening(own, port); // the acceptor binds on the session executor
        context.setPrimaryChannel(tcp);
        try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
            ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, Integer.toString(s.getLocalPort()));
        }
        P2pNetworkManager udp = new P2pNetworkManager(context);
        udp.start();
        context.setSecondaryChannel(udp);
        group.register(context);
        group.register(new TransportHandler(context));
        group.register(new ChatHandler(context));
        group.register(new RelayService(context));
        PeerInfo info = new PeerInfo();
        HostEndpoint at = new HostEndpoint(own.getAddress(), port);
        info.setPrivateTcpAddress(at);
        info.setPrivateUdpAddress(at);
        info.setPublicTcpAddress(at);
        info.setPublicUdpAddress(at);
        info.setPeerId(group.getSession().getId());
        info.setIsp(isp);
        context.setRequest(info);
        return context;
    }

    /** a connects to b and says hello; each then holds a session named after the other. */
    static void connect(SessionContext a, SessionContext b) throws Exception {
        TcpSession session = new TcpSession();
        session.setRemoteAddress(b.getRequest().getPublicTcpAddress().getSocketAddress());
        session.setHandler(a.getPrimaryChannel().getConnection());
        session.start();
        String aId = a.getRequest().getPeerId(), bId = b.getRequest().getPeerId();
        ServerConfig.emptyValue = aId;
        Message hello = StunMessageFactory.createSimpleRequest(a.getHandlerKey(), bId);
        PeerInfoAttribute info = new PeerInfoAttribute();
        info.setPeer(a.getRequest());
        hello.addAttribute(info);
        ServerConfig.emptyValue = bId; // one JVM holds both peers: b answers under its own id
        session.send(hello);
        for (int i = 0; i < 100 && (a.lookup(1, bId) == null || b.lookup(1, aId) == null); i++) {
            Thread.sleep(50);
        }
        assertNotNull(a.lookup(1, bId));
        assertNotNull(b.lookup(1, aId));
    }

    static void needAddress() throws Exception {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(n.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    own = a;
                }
            }
        }
        Assumptions.assumeTrue(own != null, "the peers refuse loopback; this machine has no other address");
    }

    @Test
    void tcpTestConnectsToThePeerNamedInPeerinfo() throws Exception {
        needAddress();
        SessionContext client = node("isp-a"), peer = node("isp-b");
        client.initTransport();
        String at = own.getHostAddress() + ":" + (int) peer.getRequest().getPublicTcpAddress().getPort();
        java.io.File file = new java.io.File("peerinfo.txt");
        try (java.io.FileWriter w = new java.io.FileWriter(file)) {
            w.write("peerid=" + peer.getRequest().getPeerId() + "\nnettype=0\npublicudp=" + at
                    + "\nprivateudp=" + at + "\npublictcp=" + at + "\nprivatetcp=" + at + "\n");
        }
        ServerConfig.emptyValue = client.getRequest().getPeerId();
        try {
            ConnectionTester.getInstance(client.getHandler()).connect(1);
        } finally {
            file.delete();
        }
        // The peer names the session after the hello the client sends once connected.
        for (int i = 0; i < 100 && peer.lookup(1, client.getRequest().getPeerId()) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(peer.lookup(1, client.getRequest().getPeerId()));
    }

    @Test
    void speedTestReportsTheRoundTripRate() throws Exception {
        needAddress();
        SessionContext client = node("isp-a"), peer = node("isp-b");
        connect(client, peer);
        final int[] rate = {-1};
        client.getHandler().getChatHandler().addListener((id, kbps) -> rate[0] = kbps);
        ServerConfig.emptyValue = client.getRequest().getPeerId();
        client.getHandler().getChatHandler().testSpeed(peer.getRequest().getPeerId());
        for (int i = 0; i < 100 && rate[0] < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(rate[0] >= 0, "no speed reported");
    }

    @Test
    void relaySearchListsThePeerConnectedToTheTarget() throws Exception {
        needAddress();
        SessionContext client = node("isp-a"), relay = node("isp-b"), target = node("isp-c");
        connect(client, relay);
        connect(target, relay);
        relay.setFallback(new MulticastPeer(relay)); // as after the join: the relay also answers on the LAN
        final ArrayList found = new ArrayList();
        final String[] forWhom = {null};
        client.getHandler().getDataHandler().addListener((list, id, type) -> {
            found.addAll(list);
            forWhom[0] = id;
        });
        ServerConfig.emptyValue = client.getRequest().getPeerId();
        client.getHandler().getDataHandler().findRelay(target.getRequest(), 1);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, found.size());
        assertEquals(relay.getRequest().getPeerId(), ((PeerInfo) found.get(0)).getPeerId());
        assertEquals(target.getRequest().getPeerId(), forWhom[0]);
    }

    @Test
    void noRelayAnswersWhenNoPeerIsConnectedToTheTarget() throws Exception {
        needAddress();
        SessionContext client = node("isp-a"), relay = node("isp-b"), target = node("isp-c");
        connect(client, relay);
        final ArrayList found = new ArrayList();
        client.getHandler().getDataHandler().addListener((list, id, type) -> found.addAll(list));
        ServerConfig.emptyValue = client.getRequest().getPeerId();
        client.getHandler().getDataHandler().findRelay(target.getRequest(), 1);
        Thread.sleep(1000);
        assertTrue(found.isEmpty());
    }
}
