package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Issue 4: the update check (S6), the update modes (S2, S3) and the launch path (S4), in the program's folder. */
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
        File zip = zip("netapp.exe", "new launcher", "updatetest/readme.txt", "notes");
        try {
            // a zip of another size than the dialog was told is left alone
            PlayerLauncher.main(new String[] { "updatesns" + (zip.length() + 1) });
            assertTrue(zip.exists());
            assertFalse(new File("updatetest").exists());

            PlayerLauncher.main(new String[] { "updatesns" + zip.length() });
            assertFalse(zip.exists());
            assertEquals("notes", Files.readString(new File("updatetest/readme.txt").toPath()));
            // netapp.exe came as netapp.temp and "updateNetAppyes" put it in place
            assertFalse(new File("netapp.temp").exists());
            assertEquals("new launcher", Files.readString(new File("netapp.exe").toPath()));
        } finally {
            zip.delete();
            new File("updatetest/readme.txt").delete();
            new File("updatetest").delete();
            new File("netapp.exe").delete();
            new File("netapp.temp").delete();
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
}
