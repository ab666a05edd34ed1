package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * P8: a film started by the page's play command (PlayManager.startPlay) reports its play
 * to its link's server, fetches its advert policy there (TaskManager, PolicyDownloader,
 * AdPolicyParser), fetches the policy's advert from the peers of the advert's link (AdvDownloadTask
 * into temp/adv; the blocks are the sharing node's answers, ClientController, handed in as the
 * dispatcher hands them) and, the advert whole, plays it at its time 0 of the film in the outside
 * player and reports it. A film's download, when it stops, reports its bytes to the stats server of
 * the `stat` setting.
 */
class AdvertPlayTest {
    private static Message answer(String key, int block, BaseAttribute extra) throws Exception {
        Message m = new FileRequestMessage();
        m.addAttribute(new FileRequestAttribute(block, key, 1));
        if (extra != null) {
            m.addAttribute(extra);
            return ClientController.getInstance().route(StunMessageFactory.build("g", "peer", m))[0];
        }
        return ClientController.getInstance().routeOne(StunMessageFactory.build("g", "peer", m));
    }

    private static String share(File file, byte[] data) throws Exception {
        Files.write(file.toPath(), data);
        Object[] hash = ShareStore.readFileHash(file);
        return FileCache2.getInstance().storeFile(file, hash[0].toString(), (byte[]) hash[1]).getName();
    }

    private static boolean asked(List<String> asked, String text) throws Exception {
        for (int i = 0; i < 100 && asked.stream().noneMatch(u -> u.contains(text)); i++)
            Thread.sleep(100);
        return asked.stream().anyMatch(u -> u.contains(text));
    }

    private static HttpServer server(List<String> asked, String[] policy) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            byte[] body = (path.endsWith("loadAdvFile.seam") ? policy[0] : path.endsWith("sns.txt") ? "1=adpeer" : "").getBytes();
            ex.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @BeforeAll
    static void node() throws Exception {
        PlaybackTest.node();
        AppConfig2.configDirName = PlaybackTest.dir.getPath();
        SnsHome.setupHomeDir("home");
        AppConfig2.cacheFilePath = new File(PlaybackTest.dir, "crccache.dat").getPath();
        AppConfig2.itemsPath = new File(PlaybackTest.dir, "items.dat").getPath();
        ServerConfig.emptyValue = PlaybackTest.manager.getContext().getSession().getId();
    }

    @Test
    void aFilmsAdvertPolicyIsFetchedItsAdvertDownloadedAndPlayedAtItsTime() throws Exception {
        boolean hadTemp = new File("temp").exists();
        List<String> asked = new CopyOnWriteArrayList<>();
        String[] policy = new String[1];
        HttpServer server = server(asked, policy);
        File advert = null;
        try {
            String link = "link=http://127.0.0.1:" + server.getAddress().getPort() + "/sns.txt";
            byte[] ad = new byte[2 * ShareStore.chunkSize + 500];
            new Random(5).nextBytes(ad);
            String adKey = share(new File(PlaybackTest.dir, "ad.rmvb"), ad);
            policy[0] = "<policy url=\"http://127.0.0.1/\" md5=\"x\"><property advnum=\"A1\" type=\"0\" time=\"0\" "
                    + "snsurl=\"sns://type=1;name=ad.rmvb;len=" + ad.length + ";id=" + adKey + ";" + link + "\"/></policy>";
            byte[] data = new byte[200 * 1024];
            new Random(6).nextBytes(data);
            String film = share(new File(PlaybackTest.dir, "advfilm.rmvb"), data);

            PlaybackTest.manager.startPlay(new SnsUrl("sns://type=1;name=advfilm.rmvb;len=" + data.length
                    + ";time=30;rate=0;id=" + film + ";vcp=3;vsp=4;" + link), 9, "sns://advfilm", 50, false);
            assertTrue(asked(asked, "/sendPlayFilm.seam?filmMd5=" + film + "&vspId=4&vcpId=3&ipAddress="), "play reported: " + asked);
            assertTrue(asked(asked, "/loadAdvFile.seam?filmMd5=" + film + "&ipAddress="), "policy asked: " + asked);

            AdvDownloadTask task = null;
            for (int i = 0; i < 100 && task == null; i++) {
                Object[] fetching = (Object[]) TaskManager.getInstance().adverts.get(adKey);
                if (fetching == null)
                    Thread.sleep(100);
                else
                    task = (AdvDownloadTask) fetching[2];
            }
            assertNotNull(task, "the policy's advert is fetched");
            for (int i = 0; i < 100 && !Arrays.asList(task.getSource().getTrackers()).contains("adpeer"); i++)
                Thread.sleep(100);
            assertTrue(Arrays.asList(task.getSource().getTrackers()).contains("adpeer"), "the advert's link gives its peers");
            advert = task.getTarget();
            assertEquals(new File("temp/adv", adKey.replaceFirst(":", "") + ".rmvb").getCanonicalFile(), advert.getCanonicalFile());
            task.sender.onRequest(answer(adKey, 0, new FileChecksumRequest()));
            for (int block = 0; block < 3; block++)
                task.sender.onRequest(answer(adKey, block, null));

            assertTrue(asked(asked, "/sendAdvInfo.seam?filmMd5=" + film + "&vspId=4&vcpId=3&ipAddress="), "advert shown: " + asked);
            assertTrue(asked.stream().anyMatch(u -> u.endsWith("&advNo=A1&optType=0")), "advert reported: " + asked);
            assertArrayEquals(ad, Files.readAllBytes(advert.toPath()));
            assertSame(TaskController.getInstance(PlaybackTest.manager), PlaybackTest.manager.getPlayer(), "the advert plays");
            File log = new File(advert.getParentFile(), "snsplayer.log");
            for (int i = 0; i < 50 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains(advert.getAbsolutePath())); i++)
                Thread.sleep(100);
            assertTrue(new String(Files.readAllBytes(log.toPath())).contains("target=" + advert.getAbsolutePath()));
        } finally {
            server.stop(0);
            FilmPlayer.getInstance(PlaybackTest.manager).stop();
            TaskController.getInstance(PlaybackTest.manager).stop();
            if (advert != null) {
                new File(advert.getParentFile(), "snsplayer.log").delete();
                advert.delete();
            }
            new File("temp/adv").delete();
            if (!hadTemp)
                new File("temp").delete();
        }
    }

    @Test
    void aPolicyThatComesInTwoPiecesIsReadWhole() throws Exception {
        String key = "md5:" + "a".repeat(32);
        String policy = "<policy url=\"http://127.0.0.1/\" md5=\"x\"><property advnum=\"A2\" type=\"0\" time=\"0\" "
                + "snsurl=\"sns://type=1;name=ad2.rmvb;len=1000;id=" + key + ";add=adpeer\"/></policy>";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: each flush is a piece of its own
            ex.getResponseBody().write(policy.substring(0, 100).getBytes());
            ex.getResponseBody().flush();
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            ex.getResponseBody().write(policy.substring(100).getBytes());
            ex.close();
        });
        server.start();
        AdvDownloadTask task = null;
        try {
            FilmPlayer.getInstance(PlaybackTest.manager); // the player that asks for its film's policy
            TaskManager.getInstance().startTask("http://127.0.0.1:" + server.getAddress().getPort() + "/loadAdvFile.seam", key, 30);
            for (int i = 0; i < 100 && (task == null || task.sender == null); i++, Thread.sleep(100)) {
                Object[] advert = (Object[]) TaskManager.getInstance().adverts.get(key);
                task = advert == null ? null : (AdvDownloadTask) advert[2];
            }
            assertNotNull(task, "the whole policy is read, its advert fetched");
        } finally {
            server.stop(0);
            TaskManager.getInstance().adverts.remove(key);
            if (task != null) {
                task.close();
                task.getTarget().delete();
            }
            new File("temp/adv").delete();
            new File("temp").delete();
        }
    }

    @Test
    void aFilmDownloadThatStopsReportsItsBytesToTheStatsServer() throws Exception {
        System.setProperty("user.home", PlaybackTest.dir.getPath()); // the download folder: <home>/snstemp/share
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = server(asked, new String[] { "" });
        ServerConfig.serverProperties.setProperty(ServerConfig.statKey, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            int chunk = ShareStore.chunkSize;
            byte[] data = new byte[3 * chunk];
            new Random(7).nextBytes(data);
            File film = new File(PlaybackTest.dir, "statfilm.rmvb");
            Files.write(film.toPath(), data);
            String key = ShareStore.readFileHash(film)[0].toString();
            PlaybackTest.manager.startPlay(new SnsUrl("sns://type=1;name=statfilm.rmvb;len=" + data.length
                    + ";time=30;rate=0;id=" + key + ";add=somepeer"), 10, "sns://statfilm", 50, false);
            share(film, data); // now another node's answers can be made of it
            java.lang.reflect.Field playback = FilmPlayer.class.getDeclaredField("playback"); // the film's download
            playback.setAccessible(true);
            AbstractDownloadTask download = ((FileDownload) playback.get(FilmPlayer.getInstance(PlaybackTest.manager))).sender;
            download.onRequest(answer(key, 0, new FileChecksumRequest()));
            download.onRequest(answer(key, 1, null));
            byte[] block = Arrays.copyOfRange(data, chunk, 2 * chunk);
            for (int i = 0; i < 50 && !Arrays.equals(block,
                    Arrays.copyOfRange(Arrays.copyOf(Files.readAllBytes(download.getFile().toPath()), 2 * chunk), chunk, 2 * chunk)); i++)
                Thread.sleep(100);
            FilmPlayer.getInstance(PlaybackTest.manager).stop();
            assertTrue(asked(asked, "/p2p.jsp?ip="), "stats reported: " + asked);
            assertTrue(asked.stream().anyMatch(u -> u.contains("&filmName=statfilm.rmvb&size=" + data.length + "&md5=" + key
                    + "&server=0&edge=" + chunk + "&speed=")), "stats: " + asked);
        } finally {
            server.stop(0);
        }
    }
}
