package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** The start (S1, S5), the update check (S6), the update modes (S2, S3) and the launch path (S4). */
class StartTest {

    private static File zip(String... namesAndTexts) throws Exception {
        File zip = new File("updateFile.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes());
            }
        }
        return zip;
    }

    @Test
    void updatesnsUnpacksTheUpdateThenSwapsTheLauncherIn() throws Exception {
        String launcher = "#!/bin/sh\ntouch relaunched\n";
        File zip = zip("netapp.exe", launcher, "updatetest/readme.txt", "notes", "lib/snsplayer.exe", "new player");
        try {
            // a zip of another size than the dialog was told is left alone
            PlayerLauncher.main(new String[] { "updatesns" + (zip.length() + 1) });
            assertTrue(zip.exists());
            assertFalse(new File("updatetest").exists());

            PlayerLauncher.main(new String[] { "updatesns" + zip.length() });
            assertFalse(zip.exists());
            assertEquals("notes", Files.readString(new File("updatetest/readme.txt").toPath()));
            // netapp.exe and the player came as .temp and "updateNetAppyes" put them in place
            assertFalse(new File("netapp.temp").exists());
            assertEquals(launcher, Files.readString(new File("netapp.exe").toPath()));
            assertFalse(new File("lib/snsplayer.temp").exists());
            assertEquals("new player", Files.readString(new File("lib/snsplayer.exe").toPath()));
            ScanSyncTest.await(() -> new File("relaunched").exists()); // the new launcher was started
        } finally {
            zip.delete();
            new File("updatetest/readme.txt").delete();
            new File("updatetest").delete();
            new File("netapp.exe").delete();
            new File("netapp.temp").delete();
            new File("relaunched").delete();
            new File("lib/snsplayer.exe").delete();
            new File("lib").delete();
        }
    }

    @Test
    void aLaunchPathIsOpenedFromTheFolderThatHoldsIt() throws Exception {
        File log = new File("lib/snsplayer.log");
        File player = new File("lib/snsplayer.exe");
        player.getParentFile().mkdirs();
        Files.writeString(player.toPath(), "#!/bin/sh\necho \"$@\" > lib/snsplayer.log\n");
        player.setExecutable(true);
        System.setProperty("launchpath", "media/a.mkv");
        System.setProperty("launchparam", "p1");
        try {
            AppConfig2.init();
            assertEquals(2, AppConfig2.launchMode);
            PlayerLauncher.openLaunchPath(null);
            for (int i = 0; i < 50 && log.length() == 0; i++) {
                Thread.sleep(100);
            }
            String base = new File("").getAbsolutePath().toLowerCase() + File.separator;
            assertEquals("media/a.mkv|p1 " + base, Files.readString(log.toPath()).trim());
        } finally {
            System.clearProperty("launchpath");
            System.clearProperty("launchparam");
            AppConfig2.init();
            log.delete();
            player.delete();
            player.getParentFile().delete();
        }
    }

    @Test
    void aNewerVersionOnTheServerIsDownloadedAndOffered() throws Exception {
        byte[] update = Files.readAllBytes(zip("lib/snsplayer.exe", "new player").toPath());
        String props = "versions=3.3.7\nbuild=1\n" + AppConfig2.version + "-3.3.7filesize=" + update.length + "\n";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/neweagle/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith("update.properties") ? props.getBytes()
                    : path.endsWith("updatefile" + AppConfig2.version + "-3.3.7.zip") ? update : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String main = AppConfig2.mainServerUrl;
        AppConfig2.mainServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            new File("updateFile.zip").delete();
            UpdateChecker checker = new UpdateChecker();
            checker.start();
            checker.join(30000);
            assertArrayEquals(update, Files.readAllBytes(new File("updateFile.zip").toPath()));
            UpdateDialog dialog = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof UpdateDialog && w.isShowing()) {
                    dialog = (UpdateDialog) w;
                }
            }
            assertNotNull(dialog);
            dialog.dispose();
        } finally {
            AppConfig2.mainServerUrl = main;
            server.stop(0);
            new File("updateFile.zip").delete();
        }
    }

    @Test
    void aTenthPatchReleaseIsNewerThanTheNinth() throws Exception {
        byte[] update = Files.readAllBytes(zip("lib/snsplayer.exe", "new player").toPath());
        String props = "versions=3.3.10\nbuild=1\n3.3.9-3.3.10filesize=" + update.length + "\n";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/neweagle/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("update.properties") ? props.getBytes() : update;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String main = AppConfig2.mainServerUrl, local = AppConfig2.version;
        AppConfig2.mainServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppConfig2.version = "3.3.9";
        try {
            new File("updateFile.zip").delete();
            UpdateChecker checker = new UpdateChecker();
            checker.start();
            checker.join(30000);
            assertEquals(update.length, new File("updateFile.zip").length());
            Window offered = Arrays.stream(Window.getWindows()).filter(w -> w instanceof UpdateDialog && w.isShowing())
                    .findAny().orElse(null);
            assertNotNull(offered);
            offered.dispose();
        } finally {
            AppConfig2.mainServerUrl = main;
            AppConfig2.version = local;
            server.stop(0);
            new File("updateFile.zip").delete();
        }
    }

    /** Starts the program in folder dir, as the README's start command does. */
    private static Process start(File dir) throws Exception {
        new File(dir, "resource").mkdirs();
        Files.copy(new File("resource/resource.dat").toPath(), new File(dir, "resource/resource.dat").toPath());
        Files.writeString(new File(dir, "server.properties").toPath(), "noexplore=true\n");
        String java = System.getProperty("java.home") + "/bin/java";
        ProcessBuilder pb = new ProcessBuilder(java, "--add-exports", "java.base/sun.security.tools.keytool=ALL-UNNAMED",
                "--add-exports", "java.base/sun.security.x509=ALL-UNNAMED", "-cp",
                System.getProperty("java.class.path"), "unnamed.PlayerLauncher").directory(dir)
                .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt"));
        pb.environment().put("PATH", new File("stubs").getAbsolutePath() + ":" + System.getenv("PATH"));
        return pb.start();
    }

    @Test
    void theMoviesPageOpensInTheBrowserAfterTheJoin(@TempDir File dir) throws Exception {
        BlockingQueue<String> pages = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            pages.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Files.writeString(new File(dir, "configureset.dat").toPath(),
                "join=true\nmoviesurl=http://127.0.0.1:" + server.getAddress().getPort() + "/my\n");
        Process p = start(dir);
        try { // no desktop browser here: the browser (explorer.exe, stubs/ on PATH) fetches it
            assertEquals("/my", pages.poll(60, TimeUnit.SECONDS), Files.readString(new File(dir, "out.txt").toPath()));
        } finally {
            p.destroyForcibly().waitFor();
            server.stop(0);
        }
    }

    @Test
    void aFirstStartMakesAHomeForANewSerialNumber(@TempDir File dir) throws Exception {
        Process p = start(dir);
        try {
            File configure = new File(dir, "configure");
            for (int i = 0; i < 300 && (configure.list() == null || configure.list().length == 0); i++) {
                Thread.sleep(100);
            }
            String[] homes = configure.list();
            assertEquals(1, homes.length);
            assertTrue(homes[0].matches("[0-9]{11}"), homes[0]);
        } finally {
            p.destroyForcibly().waitFor();
        }
    }

    @Test
    void theSavedAccountIsFoundAndAKeyThePasswordCannotOpenEndsTheStart(@TempDir File dir) throws Exception {
        File home = new File(dir, "configure/12345");
        home.mkdirs();
        CertificateKeyPair pair = CertificateUtil.createKeyAndCertificate("12345");
        CertKeyHolder holder = new CertKeyHolder();
        holder.setCertificate(pair.certificate);
        holder.setEncryptedPrivateKey(pair.privateKey, "654321".toCharArray());
        Hashtable peer = new Hashtable();
        peer.put("id", "0123456789ABCDEF0123456789ABCDEF01");
        peer.put("cert", holder.getSeedCertificateString());
        peer.put("privatekey", holder.getPrivateKeyString());
        Hashtable table = new Hashtable();
        table.put("peer", peer);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "12345.dat")))) {
            out.writeObject(table);
        }
        Process p = start(dir);
        // the tray shows the error for five seconds, then the program ends
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), Files.readString(new File(dir, "out.txt").toPath()));
        assertEquals(0, p.exitValue());
        assertArrayEquals(new String[] { "12345" }, new File(dir, "configure").list());
    }

    @Test
    void aCommandFromThePageReachesTheClientAndTheAnswerGoesBack() throws Exception {
        BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        ServerOwner bridge = StorageSingleton.getInstance().getStorage();
        bridge.register(e -> received.add((Object[]) e.getSource()));
        Thread.sleep(500);
        try (Socket page = new Socket("127.0.0.1", 8996)) {
            // "(sns&", type 13, stream 7, length, text
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            command.write("(sns&".getBytes());
            command.write(ServerConfig.intToBytes(13));
            command.write(ServerConfig.intToBytes(7));
            command.write(ServerConfig.intToBytes(7));
            command.write("0_hello".getBytes());
            page.getOutputStream().write(command.toByteArray());
            Object[] message = received.poll(5, TimeUnit.SECONDS);
            assertArrayEquals(new Object[] { 13, 7, "0_hello" }, message);

            bridge.setStatus(7, 5);
            byte[] answer = new byte[100];
            page.setSoTimeout(5000);
            int n = page.getInputStream().read(answer);
            assertEquals("(sns&setStatus@#&&#@5", new String(answer, 0, n));
            assertEquals(5, bridge.getChannelState(7));
            assertEquals(-1, bridge.getChannelState(8));
        }
        try (Socket page = new Socket("127.0.0.1", 8996)) { // a frame without the "(sns&" head is not taken
            byte[] bad = new byte[17 + 7];
            System.arraycopy("(snx&".getBytes(), 0, bad, 0, 5);
            System.arraycopy(ServerConfig.intToBytes(13), 0, bad, 5, 4);
            System.arraycopy(ServerConfig.intToBytes(8), 0, bad, 9, 4);
            System.arraycopy(ServerConfig.intToBytes(7), 0, bad, 13, 4);
            page.getOutputStream().write(bad);
            assertNull(received.poll(1, TimeUnit.SECONDS));
        }
    }
}
