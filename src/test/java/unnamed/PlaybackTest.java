package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P1 (issues 19, 20): the page's play command (PlayManager.startPlay, as VideoCallManager hands
 * it on) for a film this node holds: FilmPlayer takes it, the outside player (stubs/snsplayer.exe)
 * gets its path, the page's pause and seek reach the player as commands, and the player's end
 * brings the player side back to its wait state.
 */
class PlaybackTest {
    @TempDir
    File dir;

    private static String log(File dir) throws Exception {
        File f = new File(dir, "snsplayer.log");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    private static void waitFor(File dir, String text) throws Exception {
        for (int i = 0; i < 100 && !log(dir).contains(text); i++)
            Thread.sleep(100);
        assertTrue(log(dir).contains(text), text + " in " + log(dir));
    }

    @Test
    void aHeldFilmPlaysInTheOutsidePlayerAndTakesThePagesCommands() throws Exception {
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        group.register(context);
        context.setConfig(new PeerManager(context));
        context.setCallback(new ShareStore(context, new File(dir, "account")));
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            ServerConfig.serverProperties.setProperty(ServerConfig.tcpPortKey, Integer.toString(free.getLocalPort()));
            ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, Integer.toString(free.getLocalPort()));
        }
        ServerConfig.serverProperties.setProperty(ServerConfig.localHost, PeerListTest.ownAddress().getHostAddress());
        PeerConnector tcp = new PeerConnector(context, null, null);
        tcp.start();
        Thread.sleep(300); // the acceptor binds on the session executor
        context.setPrimaryChannel(tcp);
        P2pNetworkManager udp = new P2pNetworkManager(context);
        context.setSecondaryChannel(udp);
        udp.start();
        context.initTransport();
        MediaPlayerController.PLAYER = "stubs/snsplayer.exe";

        byte[] data = new byte[200 * 1024];
        new Random(3).nextBytes(data);
        File film = new File(dir, "film.rmvb");
        Files.write(film.toPath(), data);
        Files.write(new File(dir, "film.rmvb.len").toPath(), "3".getBytes());
        Object[] hash = ShareStore.readFileHash(film);
        String md5 = hash[0].toString();
        FileCache2.getInstance().storeFile(film, md5, (byte[]) hash[1]);
        SnsUrl url = new SnsUrl("sns://type=1;name=film.rmvb;len=" + data.length
                + ";time=3;rate=0;id=" + md5 + ";contenttype=video");

        PlayManager manager = new PlayManager(group);
        manager.startPlay(url, 7, "sns://film", 50, false);
        assertSame(FilmPlayer.getInstance(manager), manager.getPlayer());
        waitFor(dir, "target=" + film.getAbsolutePath());
        for (int i = 0; i < 50 && FilmPlayer.getInstance(manager).jPlayer.getState() != MediaPlayerController.STATUS_LOADING; i++)
            Thread.sleep(100);

        manager.pauseIfCurrent(7);
        manager.seekTo(2000);
        waitFor(dir, "command seek 2000");
        assertTrue(log(dir).contains("command step"));

        waitFor(dir, "end");
        for (int i = 0; i < 50 && !(manager.getPlayer() instanceof WaitState); i++)
            Thread.sleep(100);
        assertTrue(manager.getPlayer() instanceof WaitState, "the player's end is seen");
    }
}
