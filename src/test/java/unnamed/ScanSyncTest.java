package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X5: the scan and its sync with the content server (the stand-in stubs/ContentServer.java). */
class ScanSyncTest {
    @TempDir
    Path dir;

    /** The account's share store, as the login makes it. */
    @BeforeEach
    void login() throws Exception {
        SessionContext ctx = new SessionContext();
        ctx.setCallback(new ShareStore(ctx, dir.resolve("account").toFile()));
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    /** Asks for a scan as the tray item does and waits until that scan has run. */
    static void scan(MediaScanner scanner) throws Exception {
        DelayedTask before = scanner.scanThread;
        for (int i = 0; i < 30 && scanner.scanThread == before; i++) {
            scanner.requestScan();
            Thread.sleep(1000);
        }
        await(() -> scanner.scanThread != before && !scanner.scanThread.isAlive());
    }

    /** The next call the stand-in reports for the given file. */
    static String call(BlockingQueue<String> calls, String what) throws Exception {
        for (String line; (line = calls.poll(20, TimeUnit.SECONDS)) != null;)
            if (line.startsWith(what)) return line;
        throw new AssertionError("no " + what);
    }

    @Test
    void scanHashesNewFilesSendsTheirLinksAndDeletesVanishedOnes() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java",
                "" + port, "editor", "secret").redirectErrorStream(true).start();
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "GBK"));
        new Thread(() -> out.lines().forEach(calls::add)).start();
        File props = new File("server.properties");
        byte[] saved = Files.readAllBytes(props.toPath());
        try {
            call(calls, "content server on");
            String base = "http://127.0.0.1:" + port + "/";
            Files.write(props.toPath(), ("content_user=editor\ncontent_pwd=secret\nupprotocol=up\ndeprotocol=del\n"
                    + "queryprotocol=list\nupload_add=" + base + "upload\ndelete_add=" + base + "delete\nquery_add=" + base
                    + "query\nlink_add=http://other.test/\ndir0=" + dir + "|http://films.test/\n").getBytes());
            File a = dir.resolve("a.mkv").toFile(), b = dir.resolve("b.mkv").toFile();
            Files.write(a.toPath(), MatroskaProbeTest.mkv("matroska", 2000));
            Files.write(b.toPath(), MatroskaProbeTest.mkv("matroska", 100));
            ServerConfig.emptyValue = "uuid-PEER1";
            MediaScanner scanner = MediaScanner.getInstance();
            scan(scanner); // finds both files and has them hashed
            await(() -> FileCache2.getInstance().getEntries().length == 2);
            scan(scanner); // both are sent once they are hashed
            String up = call(calls, "upload"), up2 = call(calls, "upload");
            if (!up.contains("fname=a.mkv")) { String t = up; up = up2; up2 = t; }
            assertTrue(up.endsWith("-> successed"), up);
            assertTrue(up.contains("mlink=sns://type=1;name=a.mkv;len=" + a.length() + ";time=5;"), up);
            assertTrue(up.contains(";link=http://films.test/;contenttype=video"), up);
            assertTrue(up.contains("sid=uuid-PEER1"), up);
            assertTrue(up2.contains("fname=b.mkv"), up2);
            String fid = null;
            for (Md5FileInfo e : FileCache2.getInstance().getEntries())
                if (e.getFile().equals(b)) fid = e.getName();
            assertTrue(b.delete());
            calls.clear();
            scan(scanner); // b has vanished
            String gone = call(calls, "delete");
            assertTrue(gone.contains("fid=" + fid) && gone.endsWith("-> successed"), gone);
            assertEquals(1, FileCache2.getInstance().getEntries().length);
        } finally {
            Files.write(props.toPath(), saved);
            server.destroy();
            new File("log/scanlog.txt").delete();
            new File("log").delete();
        }
    }
}
