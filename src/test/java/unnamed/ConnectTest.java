package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * N3, connect to a peer (issue 15): two peers on this machine's network address (the TCP side
 * refuses loopback), the second reached through ConnectionDispatcher as TransferManager reaches it.
 */
class ConnectTest {

    private static final String GROUP = "166C3AC8773A479AB669E4081BE6FE1002";

    @AfterEach
    void clear() {
        ServerConfig.serverProperties.clear();
    }

    /** A peer with its own TCP acceptor on a free port of address ip. */
    static final class Peer {
        final SessionContext context = new SessionContext();
        final PeerInfo info = new PeerInfo();
        final PeerConnector tcp;

        Peer(String ip) throws Exception {
            MessageDispatcher2 group = new MessageDispatcher2(new Uuid(GROUP));
            group.setSession(new HandlerState(group.getContext()));
            context.setHandler(group);
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(port));
            ServerConfig.serverProperties.setProperty(ServerConfig.localHost, ip);
            ServerConfig.serverProperties.setProperty(ServerConfig.noExploreKey, "true");
            tcp = new PeerConnector(context, null, null);
            tcp.start();
            context.setPrimaryChannel(tcp);
            for (int i = 0; i < 100; i++) {   // the acceptor opens on the reactor's thread
                try (Socket probe = new Socket(ip, port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(20);
                }
            }
            info.setPeerId(group.getSession().getId());
            info.setNetType(NodeType.PEER);
            info.setPublicTcpAddress(tcp.getRemoteEndpoint());
            info.setPrivateTcpAddress(tcp.getLocalEndpoint());
            info.setPublicUdpAddress(tcp.getRemoteEndpoint());
            info.setPrivateUdpAddress(tcp.getLocalEndpoint());
            context.setRequest(info);
        }
    }

    private static String networkAddress() throws Exception {
        for (java.util.Enumeration<java.net.NetworkInterface> e = java.net.NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
            for (java.util.Enumeration<InetAddress> a = e.nextElement().getInetAddresses(); a.hasMoreElements();) {
                InetAddress ip = a.nextElement();
                if (ip instanceof java.net.Inet4Address && !ip.isLoopbackAddress()) {
                    return ip.getHostAddress();
                }
            }
        }
        throw new IllegalStateException("no network address");
    }

    private static void waitFor(BooleanSupplier done, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void twoPeersBehindOneAddressConnectDirectly() throws Exception {
        String ip = networkAddress();
        Peer a = new Peer(ip), b = new Peer(ip);
        ServerConfig.emptyValue = a.info.getPeerId();

        new ConnectionDispatcher(a.context).dispatch(b.info, 1, 0);

        // b took a's hello on the new session and keeps it under a's id
        waitFor(() -> b.context.lookup(1, a.info.getPeerId()) != null, 5000);
    }

    @Test
    void aPeerAlreadyBeingConnectedIsNotDialledTwice() throws Exception {
        String ip = networkAddress();
        Peer a = new Peer(ip);
        int[] accepted = new int[1];
        ServerSocket far = new ServerSocket(0, 10, InetAddress.getByName(ip));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    far.accept();
                    accepted[0]++;
                }
            } catch (Exception end) {
            }
        });
        t.start();
        PeerInfo b = new PeerInfo();
        b.setPeerId(new HandlerState(new Uuid(GROUP)).getId());
        b.setNetType(NodeType.PEER);
        HostEndpoint at = new HostEndpoint(ip, far.getLocalPort());
        b.setPublicTcpAddress(at);
        b.setPrivateTcpAddress(at);
        ServerConfig.emptyValue = a.info.getPeerId();

        ConnectionDispatcher dispatcher = new ConnectionDispatcher(a.context);
        dispatcher.dispatch(b, 1, 0);
        dispatcher.dispatch(b, 1, 0);
        Thread.sleep(1500);
        far.close();
        assertEquals(1, accepted[0]);
    }

    @Test
    void stuntServerEchoesTheCallersAddressOnPortPlusOne() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ServerConfig.serverProperties.setProperty(ServerConfig.stuntServerKey, "true");
        ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(port));
        ServerConfig.serverProperties.setProperty(ServerConfig.localHost, "127.0.0.1");
        new MessageRouter(new SessionContext()).start2();
        Thread.sleep(300);

        try (Socket s = new Socket("127.0.0.1", port + 1)) {
            Object echo = new ObjectInputStream(s.getInputStream()).readObject();
            assertEquals(new InetSocketAddress("127.0.0.1", s.getLocalPort()), echo);
        }
    }
}
