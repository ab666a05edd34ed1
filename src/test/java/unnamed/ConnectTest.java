package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N3, connect to a peer: two peers on this machine's network address (the TCP side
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

    /** The swapped invite (STAGE_5) reaches the running punch to that peer as its confirmation. */
    @Test
    void theSwappedInviteConfirmsTheRunningPunch() throws Exception {
        Peer a = new Peer(networkAddress()), b = new Peer(networkAddress());
        CountDownLatch confirmed = new CountDownLatch(1);
        AbstractTask punch = new AbstractTask(a.context, b.info, 1) {
            @Override
            public void onConfirmed(InetSocketAddress addr) {
                confirmed.countDown();
            }

            @Override
            public void step() {
                synchronized (lock) {
                    try {
                        lock.wait(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        a.context.setSecondaryChannel(new P2pNetworkManager(a.context)); // not started: TCP alone
        TransferManager transfer = new TransferManager(null, a.context);
        java.lang.reflect.Field dispatcher = TransferManager.class.getDeclaredField("taskDispatcher");
        java.lang.reflect.Field executor = ConnectionDispatcher.class.getDeclaredField("executor");
        dispatcher.setAccessible(true);
        executor.setAccessible(true);
        TimedThreadPool pool = (TimedThreadPool) executor.get(dispatcher.get(transfer));
        pool.execute(punch); // as the dispatcher runs a punch
        waitFor(() -> pool.getRunningTasks().contains(punch), 2000);
        transfer.dispatchTask(b.info, 1, MessageRouter.STAGE_5);
        assertTrue(confirmed.await(2, TimeUnit.SECONDS));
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

    /** A peer as a peer list gives it: its private addresses at priv:port, its public ones at ip:port. */
    private static PeerInfo listed(String id, byte type, String ip, String priv, String port) {
        PeerInfo info = new PeerInfo();
        info.setPeerId(id);
        info.setNetType(type);
        HostEndpoint at = new HostEndpoint(ip, Integer.parseInt(port));
        info.setPublicTcpAddress(at);
        info.setPrivateTcpAddress(new HostEndpoint(priv, Integer.parseInt(port)));
        info.setPublicUdpAddress(at);
        info.setPrivateUdpAddress(info.getPrivateTcpAddress());
        return info;
    }

    /**
     * A joined node with its MessageRouter, as the login makes it; unless it is the STUNT server
     * (server null), it has said hello to the one of its param.dat.
     */
    private static Peer stuntNode(String ip, File home, String server) throws Exception {
        Peer p = RemoteFilmTest.node(ip, home);
        p.context.getHandler().register(new MessageRouter(p.context));
        if (server != null) {
            CountDownLatch known = new CountDownLatch(1);   // the server's answer to the hello: it lists us
            p.context.getHandler().register((MessageListener) m -> {
                if (m.getMessageType() == '\u0305') known.countDown();
            });
            Message hello = StunMessageFactory.createSimpleRequest(p.context.getHandlerKey(), server);
            PeerInfoAttribute own = new PeerInfoAttribute();
            own.setPeer(p.info);
            hello.addAttribute(own);
            p.context.getHandler().getServiceHandler().sendToHandler(server, 1, hello);
            known.await(10, TimeUnit.SECONDS);
        }
        return p;
    }

    /**
     * A node in a JVM of its own (each node's id is the static ServerConfig.emptyValue): the STUNT
     * server (args ip, folder) or a peer in touch with it (args ip, folder, server id).
     * Prints "node <peer id> <tcp port> <udp port>", runs until stdin ends.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 2)
            ServerConfig.serverProperties.setProperty(ServerConfig.stuntServerKey, "true");
        Peer p = stuntNode(args[0], new File(args[1]), args.length > 2 ? args[2] : null);
        System.out.println("node " + p.info.getPeerId() + " " + (int) p.info.getPublicTcpAddress().getPort()
                + " " + (int) p.info.getPublicUdpAddress().getPort());
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        System.exit(0);
    }

    private static Process start(String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), ConnectTest.class.getName()));
        cmd.addAll(java.util.Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private static String[] nodeLine(Process p) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = in.readLine()) != null && !line.startsWith("node ")) {
        }
        return line.split(" ");
    }

    @TempDir
    File dir;

    @Test
    void twoPeersBehindDifferentAddressesConnectThroughAStuntServer() throws Exception {
        throughAStuntServer(1);
    }

    /** B's public UDP address takes nothing unasked; the invite asks B to punch back over UDP. */
    @Test
    void twoPeersBehindDifferentAddressesPunchUdpThroughAStuntServer() throws Exception {
        throughAStuntServer(0);
    }

    /** A asks for a session of kind (1 TCP, 0 UDP) with B, which it cannot reach straight. */
    private void throughAStuntServer(int kind) throws Exception {
        InetAddress own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(own != null, "peers refuse loopback; this machine has no other address");
        String ip = own.getHostAddress();
        File dat = new File("resource/param.dat");
        Assumptions.assumeFalse(dat.exists(), "resource/param.dat belongs to a run of the program");
        Process server = start(ip, new File(dir, "s").getPath()), b = null;
        try {
            String[] s = nodeLine(server);
            PeerInfo stunt = listed(s[1], NodeType.SERVER, ip, ip, s[2]);
            stunt.setStunt(true);
            PeerListTest.writeParam(dat, stunt);   // B's and A's STUNT server
            b = start(ip, new File(dir, "b").getPath(), s[1]);
            String[] bLine = nodeLine(b);
            Peer a = stuntNode(ip, new File(dir, "a"), s[1]);
            // A stands behind another public address than B, and B's own address is not its public
            // one: the dispatcher punches through the STUNT server rather than dialling B.
            a.info.setPublicTcpAddress(new HostEndpoint("127.0.0.1", a.info.getPublicTcpAddress().getPort()));
            a.context.getConfig().addPeer(kind == 1 ? listed(bLine[1], NodeType.PEER, ip, "127.0.0.1", bLine[2])
                    : listed(bLine[1], NodeType.PEER, "127.0.0.1", ip, bLine[3]));
            a.context.getTransport().addTaskRecord(bLine[1], kind, -1L);   // as sendOrQueue asks for a session

            waitFor(() -> a.context.lookup(kind, bLine[1]) != null, 40000);
        } finally {
            dat.delete();
            server.destroy();
            if (b != null) b.destroy();
        }
    }
}
