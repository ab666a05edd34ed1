package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * P1 and the pay gate: the page's play command (PlayManager.startPlay,
 * as VideoCallManager hands it on) for films this node holds, played by FilmPlayer in the outside
 * player (stubs/snsplayer.exe). One PlayManager for both: the player states are singletons.
 */
class PlaybackTest {
    static File dir;
    static PlayManager manager;

    @BeforeAll
    static void node() throws Exception {
        dir = Files.createTempDirectory("playback").toFile();
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        group.register(context);
        context.setConfig(new PeerManager(context));
        context.setCallback(new ShareStore(context, new File(dir, "account")));
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
            ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(port));
            ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, Integer.toString(port));
        }
        ServerConfig.serverProperties.setProperty(ServerConfig.localHost, PeerListTest.ownAddress().getHostAddress());
        PeerConnector tcp = new PeerConnector(context, null, null);
        tcp.start();
        ConnectionToolsTest.awaitListening(PeerListTest.ownAddress(), port); // the acceptor binds on the session executor
        context.setPrimaryChannel(tcp);
        P2pNetworkManager udp = new P2pNetworkManager(context);
        context.setSecondaryChannel(udp);
        udp.start();
        context.initTransport();
        MediaPlayerController.PLAYER = "stubs/snsplayer.exe";
        manager = new PlayManager(group);
    }

    /** A film of this node's shares: its sns:// link and its md5. */
    private static String[] film(String name, byte[] head) throws Exception {
        byte[] data = new byte[200 * 1024];
        new Random(name.length()).nextBytes(data);
        System.arraycopy(head, 0, data, 0, head.length);
        File film = new File(dir, name);
        Files.write(film.toPath(), data);
        Object[] hash = ShareStore.readFileHash(film);
        FileCache2.getInstance().storeFile(film, hash[0].toString(), (byte[]) hash[1]);
        return new String[] { "sns://type=1;name=" + name + ";len=" + data.length + ";time=30;rate=0;id="
                + hash[0] + ";contenttype=video", hash[0].toString() };
    }

    private static String log() throws Exception {
        File f = new File(dir, "snsplayer.log");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    private static void waitFor(String text) throws Exception {
        for (int i = 0; i < 100 && !log().contains(text); i++)
            Thread.sleep(100);
        assertTrue(log().contains(text), text + " in " + log());
    }

    @Test
    void aLinkWithItsContentTypeFirstKeepsItsType() {
        SnsUrl url = new SnsUrl("sns://contenttype=video;type=1;name=film.rmvb;len=4096;"
                + "id=md5:0123456789abcdef0123456789abcdef;add=166C3AC8773A479AB669E4081BE6FE1002");
        assertTrue(url.isValid());
        assertEquals(SnsUrl.TYPE_VOD, url.getType());
        assertEquals("md5:0123456789abcdef0123456789abcdef", url.getMd5());
    }

    @Test
    void aHeldFilmPlaysInTheOutsidePlayerAndTakesThePagesCommands() throws Exception {
        String[] film = film("film.rmvb", new byte[0]);
        Files.write(new File(dir, "film.rmvb.len").toPath(), "3".getBytes());
        manager.startPlay(new SnsUrl(film[0]), 7, "sns://film", 50, false);
        assertSame(FilmPlayer.getInstance(manager), manager.getPlayer());
        waitFor("target=" + new File(dir, "film.rmvb").getAbsolutePath());
        for (int i = 0; i < 50 && FilmPlayer.getInstance(manager).jPlayer.getState() != MediaPlayerController.STATUS_LOADING; i++)
            Thread.sleep(100);

        manager.pauseIfCurrent(7);
        manager.seekTo(2000);
        waitFor("command seek 2000");
        assertTrue(log().contains("command step"));

        waitFor("end");
        for (int i = 0; i < 50 && !(manager.getPlayer() instanceof WaitState); i++)
            Thread.sleep(100);
        assertTrue(manager.getPlayer() instanceof WaitState, "the player's end is seen");
    }

    @Test
    void aFilmPastItsTrialTimeAsksToPayAndARefusalStopsIt() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        String[] md5 = new String[1];
        HttpServer pay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pay.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] body = ex.getRequestURI().getPath().matches(".*request(encryptdata|charge).seam")
                    ? ("<order url=\"http://127.0.0.1:" + pay.getAddress().getPort() + "/\" md5=\"" + md5[0]
                            + "\"><id>1</id><price>2.5</price><chargeTime>1</chargeTime><state>0</state><encryptdata>"
                            + Base64.getEncoder().encodeToString("KEY".getBytes()) + "</encryptdata></order>").getBytes()
                    : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        pay.start();
        try {
            byte[] head = new byte[FileHeaderUtil.chunkSize]; // the pay server's URL, then zeros
            byte[] url = ("http://127.0.0.1:" + pay.getAddress().getPort() + "/").getBytes();
            System.arraycopy(url, 0, head, 0, url.length);
            String[] film = film("paid.rmvb", head);
            md5[0] = film[1];
            manager.startPlay(new SnsUrl(film[0]), 8, "sns://paid", 50, false);
            waitFor("key 3 bytes " + String.format("%x", new java.math.BigInteger(1, "KEY".getBytes())));
            for (int i = 0; i < 100 && asked.stream().noneMatch(u -> u.contains("requestcharge.seam")); i++)
                Thread.sleep(100);
            assertTrue(asked.stream().anyMatch(u -> u.contains("requestcharge.seam")), "charge asked: " + asked);
            VideoPurchaseDialog asking = null; // the pay question; its 取消 stops the film
            for (int i = 0; i < 100 && asking == null; i++, Thread.sleep(100))
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof VideoPurchaseDialog && w.isShowing())
                        asking = (VideoPurchaseDialog) w;
            assertNotNull(asking, "the pay question shows");
            java.awt.Component no = ((java.awt.Container) asking.getContentPane().getComponent(1)).getComponent(1);
            javax.swing.SwingUtilities.invokeAndWait(((javax.swing.JButton) no)::doClick);
            assertTrue(manager.getPlayer() instanceof WaitState, "refused, the film is stopped");
            assertEquals(MediaPlayerController.STATUS_DEFAULT, FilmPlayer.getInstance(manager).jPlayer.getState());
        } finally {
            pay.stop(0);
        }
    }
}
