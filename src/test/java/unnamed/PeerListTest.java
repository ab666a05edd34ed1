package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N1, N4: a peer's hello with its info lists it in the server's peer lists, and the answer lists the
 * server; the keep-in-touch rounds list a client at the server of a param.dat that came
 * after the join, with its ISP and city.
 */
class PeerListTest {

    /** A session joined as AuthenticatedClient joins it: its group, peer lists and hello handler. */
    static SessionContext session(String isp) {
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        group.register(context);
        context.setConfig(new PeerManager(context));
        group.register(new TransportHandler(context));
        PeerInfo info = new PeerInfo();
        HostEndpoint none = new HostEndpoint(new byte[4], 0);
        info.setPrivateTcpAddress(none);
        info.setPrivateUdpAddress(none);
        info.setPublicTcpAddress(none);
        info.setPublicUdpAddress(none);
        info.setPeerId(group.getSession().getId());
        info.setIsp(isp);
        context.setRequest(info);
        return context;
    }

    static InetAddress ownAddress() throws Exception {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(n.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    return a;
                }
            }
        }
        return null;
    }

    @Test
    void helloListsEachPeerInTheOthersPeerLists() throws Exception {
        InetAddress own = ownAddress();
        Assumptions.assumeTrue(own != null, "the server refuses loopback; this machine has no other address");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ServerConfig.serverProperties.setProperty(ServerConfig.noExploreKey, "true");
        ServerConfig.serverProperties.setProperty(ServerConfig.localHost, own.getHostAddress());
        ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(port));
        SessionContext server = session("isp-a"), client = session("isp-b");
        PeerConnector listening = new PeerConnector(server, "isp-a", "city");
        listening.start();
        server.setPrimaryChannel(listening);
        String serverId = server.getRequest().getPeerId(), clientId = client.getRequest().getPeerId();
        ConnectionToolsTest.awaitListening(own, port); // the acceptor binds on the session executor

        TcpSession session = new TcpSession();
        session.setRemoteAddress(new InetSocketAddress(own, port));
        session.setHandler(new ConnectionManager(client));
        session.start();
        for (int i = 0; i < 100 && !session.isOpen(); i++) {
            Thread.sleep(50);
        }
        ServerConfig.emptyValue = clientId;
        Message hello = StunMessageFactory.createSimpleRequest(client.getHandlerKey(), serverId);
        PeerInfoAttribute info = new PeerInfoAttribute();
        info.setPeer(client.getRequest());
        hello.addAttribute(info);
        ServerConfig.emptyValue = serverId;
        session.send(hello);

        for (int i = 0; i < 100 && (server.getConfig().findPeer(clientId) == null
                || client.getConfig().findPeer(serverId) == null); i++) {
            Thread.sleep(50);
        }
        assertEquals("isp-b", server.getConfig().findPeer(clientId).getIsp());
        assertEquals("isp-a", client.getConfig().findPeer(serverId).getIsp());
        session.close();
    }

    /**
     * The server of the keep-in-touch test (args: ip, folder): a joined node that keeps in touch;
     * prints "node <peer id> <tcp port>", then "listed <id> <name> <isp> <city>" for each peer its
     * lists take in; runs until stdin ends.
     */
    public static void main(String[] args) throws Exception {
        KeepInTouchThread.period = 500;
        ConnectTest.Peer server = RemoteFilmTest.node(args[0], new File(args[1]));
        server.context.setFallback(new MulticastPeer(server.context)); // the LAN sink, as the join sets it
        new KeepInTouchThread(server.context.getConfig()).start();
        System.out.println("node " + server.info.getPeerId() + " " + (int) server.info.getPublicTcpAddress().getPort());
        new Thread(() -> {
            try {
                System.in.read();
            } catch (java.io.IOException e) {
            }
            System.exit(0);
        }).start();
        java.util.Set<Object> seen = new java.util.HashSet<>();
        while (true) {
            for (Object o : server.context.getConfig().getPeerList().store.peers.values()) {
                PeerInfo p = (PeerInfo) o;
                if (seen.add(p.getPeerId()))
                    System.out.println("listed " + p.getPeerId() + " " + p.getName() + " " + p.getIsp() + " " + p.getCity());
            }
            Thread.sleep(100);
        }
    }

    @Test
    void aClientIsListedWithItsIspAndCityByTheServerOfAParamDatThatCameAfterTheJoin(@TempDir File dir) throws Exception {
        InetAddress own = ownAddress();
        Assumptions.assumeTrue(own != null, "peers refuse loopback; this machine has no other address");
        File dat = new File("resource/param.dat"), fresh = new File("resource/param1.dat");
        Assumptions.assumeFalse(dat.exists() || fresh.exists(), "resource/param.dat belongs to a run of the program");
        String ip = own.getHostAddress();
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), PeerListTest.class.getName(), ip, new File(dir, "s").getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String[] s = out.readLine().split(" ");
            KeepInTouchThread.period = 500;
            ConnectTest.Peer client = RemoteFilmTest.node(ip, new File(dir, "c")); // its lists hold no server yet
            client.context.setFallback(new MulticastPeer(client.context));
            client.info.setName("Symmetric UDP Firewall"); // the NAT label the join puts in the record
            client.info.setIsp("CNC");                      // as the whois server gave them
            client.info.setCity("BJ");
            new KeepInTouchThread(client.context.getConfig()).start(); // as the join starts it
            PeerInfo stunt = SearchRelayTest.peer(s[1], ip, s[2]);
            stunt.setStunt(true);
            writeParam(fresh, stunt);
            System.setProperty("paramover", ""); // as ParamDownloader leaves it; SaveThread swaps it in

            String line = null;
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                    && (line == null || !line.startsWith("listed " + client.info.getPeerId()));) {
                line = out.ready() ? out.readLine() : null; // the server's lines, until it lists the client
                if (line == null)
                    Thread.sleep(100);
            }
            assertEquals("listed " + client.info.getPeerId() + " Symmetric UDP Fi CNC BJ", line);
        } finally {
            server.destroy();
            System.clearProperty("paramover");
            dat.delete();
            fresh.delete();
        }
    }

    /** A param.dat listing peers, as IpRegionLoader writes it: a serialized HashMap, compressed. */
    static void writeParam(File dat, PeerInfo... peers) throws java.io.IOException {
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        for (PeerInfo p : peers)
            map.put(p.getPeerId(), p.toBytes());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        java.nio.file.Files.write(dat.toPath(), Compressor.a(bytes.toByteArray(), 0));
    }

    @Test
    void paramDatFillsThePeerListsAtTheStart() throws Exception {
        java.io.File dat = new java.io.File("resource/param.dat");
        Assumptions.assumeFalse(dat.exists(), "resource/param.dat belongs to a run of the program");
        PeerInfo stun = TestDataHelper.createPeerInfo(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"), 8701);
        stun.setStun(true);
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        map.put(stun.getPeerId(), stun.toBytes());
        map.put("paramtestkey", "on");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        java.nio.file.Files.write(dat.toPath(), Compressor.a(bytes.toByteArray(), 0)); // as IpRegionLoader writes it
        try {
            SessionManager2 lists = new SessionManager2(); // as the login's PeerManager makes it
            assertEquals(stun.getPeerId(), lists.findTask(stun.getPeerId()).getPeerId());
            assertEquals(stun.getPeerId(), lists.getRunningTasks()[0].getPeerId()); // a STUN server
            assertEquals("on", ServerConfig.getProperty("paramtestkey"));
        } finally {
            dat.delete();
        }
    }

    @Test
    void aClientsNameServerIsASipPeerOfItsListsOfItsIsp() {
        PeerManager peers = session("CNC").getConfig();
        PeerInfo other = ServerConfig.createPeer("T", "192.0.2.1", 8801), own = ServerConfig.createPeer("C", "192.0.2.2", 8801);
        PeerInfo plain = ServerConfig.createPeer("P", "192.0.2.3", 8801);
        other.setSip(true);
        own.setSip(true);
        own.setIsp("CNC");
        plain.setIsp("CNC");
        for (PeerInfo p : new PeerInfo[] { other, plain, own }) {
            peers.getPeerList().storeTask(p);
        }
        for (int i = 0; i < 10; i++) {
            assertSame(own, peers.pickSip("CNC", "BJ"));
        }
    }
}
