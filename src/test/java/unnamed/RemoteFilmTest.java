package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P1: the page's play command (VideoCallManager → PlayManager.startPlay) for an sns://
 * film that a second node (a second JVM: each node's own id is the static ServerConfig.emptyValue)
 * shares: the URL's source peer is asked, the film comes block by block and the outside player
 * (stubs/snsplayer.exe) is given the downloaded file.
 */
class RemoteFilmTest {
    @TempDir
    File dir;
    /** The peer that published the film; it is not online. */
    private static final String OFFLINE = "166C3AC8773A479AB669E4081BE6FE100123456789ABCDEF0123456789ABCDEF02";

    /** A joined node: TCP acceptor, UDP channel, peer list, transport and its shares, as the login makes them. */
    static ConnectTest.Peer node(String ip, File home) throws Exception {
        AppConfig2.configDirName = home.getPath();
        SnsHome.setupHomeDir("home");
        AppConfig2.cacheFilePath = new File(home, "crccache.dat").getPath();
        ConnectTest.Peer p = new ConnectTest.Peer(ip);
        ServerConfig.emptyValue = p.info.getPeerId();
        p.context.getHandler().register(p.context);
        p.context.getHandler().register(new TransportHandler(p.context));
        try (java.net.DatagramSocket free = new java.net.DatagramSocket()) {
            ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, Integer.toString(free.getLocalPort()));
        }
        P2pNetworkManager udp = new P2pNetworkManager(p.context);
        udp.start();
        p.context.setSecondaryChannel(udp);
        p.info.setPublicUdpAddress(udp.getLocalAddress());   // as the login sets them
        p.info.setPrivateUdpAddress(udp.getLocalAddress());
        p.context.setConfig(new PeerManager(p.context));
        p.context.initTransport();
        p.context.setCallback(new ShareStore(p.context, new File(home, "shares")));
        p.context.getHandler().register(new PeerRouter(p.context));
        p.context.getHandler().register(new MessageDispatcher(p.context));
        p.context.getHandler().register(ClientController.getInstance());
        return p;
    }

    /** Node B: args ip, its folder. Shares film.mkv, prints "<peer id> <tcp port> <md5>", runs until stdin ends. */
    public static void main(String[] args) throws Exception {
        File home = new File(args[1]);
        ConnectTest.Peer b = node(args[0], home);
        byte[] data = new byte[5 * ShareStore.chunkSize + 100];
        new Random(19).nextBytes(data);
        File film = new File(home, "film.mkv");
        Files.write(film.toPath(), data);
        Object[] hash = ShareStore.readFileHash(film);
        FileCache2.getInstance().storeFile(film, hash[0].toString(), (byte[]) hash[1]);
        System.out.println(b.info.getPeerId() + " " + (int) b.info.getPublicTcpAddress().getPort() + " " + hash[0]);
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        System.exit(0);
    }

    @Test
    void aFilmOfAnotherNodeIsFetchedBlockByBlockAndGivenToTheOutsidePlayer() throws Exception {
        InetAddress own = PeerListTest.ownAddress();
        Assumptions.assumeTrue(own != null, "peers refuse loopback; this machine has no other address");
        String ip = own.getHostAddress();
        System.setProperty("user.home", dir.getPath());   // the download folder: <home>/snstemp/share
        File bHome = new File(dir, "b");
        Process b = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), RemoteFilmTest.class.getName(), ip, bHome.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            String[] bInfo = new BufferedReader(new InputStreamReader(b.getInputStream())).readLine().split(" ");
            ConnectTest.Peer a = node(ip, new File(dir, "a"));
            PeerInfo source = new PeerInfo();   // B as a peer list gives it
            source.setPeerId(bInfo[0]);
            source.setNetType(NodeType.PEER);
            HostEndpoint at = new HostEndpoint(ip, Integer.parseInt(bInfo[1]));
            source.setPublicTcpAddress(at);
            source.setPrivateTcpAddress(at);
            source.setPublicUdpAddress(at);
            source.setPrivateUdpAddress(at);
            a.context.getConfig().addPeer(source);
            MediaPlayerController.PLAYER = "stubs/snsplayer.exe";
            AppConfig2.itemsPath = new File(dir, "items.dat").getPath();
            VideoCallManager.dispatcher = a.context.getHandler();

            byte[] data = Files.readAllBytes(new File(bHome, "film.mkv").toPath());
            System.setProperty("stuntpeerid", bInfo[0]);   // B is the server A's searches go to
            VideoCallManager.getInstance().startCall(new SnsUrl("sns://type=1;name=film.mkv;len=" + data.length
                    + ";time=30;rate=0;id=" + bInfo[2] + ";add=" + OFFLINE + ";contenttype=video"), 3, "sns://film", 50, false);

            File got = new File(dir, "snstemp/share/" + bInfo[2].replaceFirst(":", "") + ".mkv");
            File log = new File(got.getParentFile(), "snsplayer.log");
            for (int i = 0; i < 300 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("target=")); i++)
                Thread.sleep(100);
            assertTrue(log.exists(), "the outside player was started");
            assertTrue(new String(Files.readAllBytes(log.toPath())).contains("target=" + got.getAbsolutePath()));
            assertArrayEquals(data, Files.readAllBytes(got.toPath()), "the film as B shares it");
        } finally {
            b.destroy();
        }
    }
}
