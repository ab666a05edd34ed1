package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * P6: an advert uploaded as the page's command 15 asks reaches an upload server (a second JVM) whole,
 * and its web server is told; its blocks reach the upload centre's store whole, checked against its
 * MD5; wrong files are refused.
 */
class AdvertUploadTest {
    @TempDir
    File dir;

    private File advert(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Sends the file's blocks as UploadRelay hands them on; returns the last answer. */
    private static byte[] upload(UploadManager2 centre, String key, byte[] data, String path) {
        byte[] answer = null;
        int n = (data.length + ShareStore.chunkSize - 1) / ShareStore.chunkSize;
        for (int i = n - 1; i >= 0; i--) {
            int from = i * ShareStore.chunkSize;
            byte[] block = java.util.Arrays.copyOfRange(data, from, Math.min(data.length, from + ShareStore.chunkSize));
            answer = centre.readBlock(path, data.length, "uploadserver", key, (char) i, block);
            if (i > 0)
                assertTrue(((BitSet) ServerConfig.deserialize(answer)).get(i));
        }
        return answer;
    }

    /** Node B, the upload server (a node's own id is the static ServerConfig.emptyValue): arg ip. Prints "<peer id> <tcp port>". */
    public static void main(String[] args) throws Exception {
        ServerConfig.setProperty(ServerConfig.uploadServerKey, "true");
        ConnectTest.Peer b = DistributionTest.node(args[0], new File("shares"));
        ServerConfig.emptyValue = b.info.getPeerId();
        UploadManager.getInstance().init(b.context.getHandler());
        System.out.println(b.info.getPeerId() + " " + (int) b.info.getPublicTcpAddress().getPort());
        new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine();
        System.exit(0);
    }

    @Test
    void anAdvertFromThePageReachesAnUploadServerWholeAndItsWebServerIsTold() throws Exception {
        String ip = DistributionTest.networkAddress();
        ConnectTest.Peer a = DistributionTest.node(ip, new File(dir, "a"));
        ServerConfig.emptyValue = a.info.getPeerId();
        UploadManager.getInstance().init(a.context.getHandler());   // as the login does: the server's answers
        List<String> told = Collections.synchronizedList(new ArrayList<String>());
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            told.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        web.start();
        File bHome = new File(dir, "b");
        bHome.mkdirs();
        Process b = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), AdvertUploadTest.class.getName(), ip).directory(bHome)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            String[] bInfo = new java.io.BufferedReader(new java.io.InputStreamReader(b.getInputStream())).readLine().split(" ");
            File f = advert("ad.rmvb", 3 * ShareStore.chunkSize + 100);
            // as MessageHandler2.handleDownload makes it from "advNo, userId, web server, file, {server id, ip:port, ISP}"
            FileTransferRequest upload = new FileTransferRequest(null, a.context.getHandler(), f, "adv7",
                    new String[][] { { bInfo[0], ip + ":" + bInfo[1], WhoisInfo.CNC_NAME } }, "user9", 0,
                    "http://127.0.0.1:" + web.getAddress().getPort() + "/");
            assertEquals(11, UploadManager.getInstance().register(upload));
            upload.start();
            for (int i = 0; i < 600 && told.isEmpty(); i++)
                Thread.sleep(50);
            assertEquals(List.of("/succUploadAdv.seam?advNo=adv7&advFilmMd5=" + ShareStore.computeMd5(f) + "&advTime=0&advSize="
                    + f.length() + "&userId=user9&fileName=ad.rmvb"), told);
            assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(bHome, "upload/ad.rmvb").toPath()));
        } finally {
            b.destroy();
            web.stop(0);
        }
    }

    @Test
    void anAdvertArrivesWholeAndAWrongOneIsFoundOut() throws Exception {
        ServerConfig.setProperty(ServerConfig.uploadDirKey, new File(dir, "upload").getPath());
        UploadManager2 centre = new UploadManager2();
        File f = advert("ad.rmvb", 200 * 1024);
        byte[] data = Files.readAllBytes(f.toPath());
        String key = ShareStore.computeMd5(f);

        assertArrayEquals(new byte[] { UploadManager2.errorClosed }, upload(centre, key, data, "ad.rmvb"));
        new File("uploadindex", key.replaceFirst(":", "") + ".index").delete();
        new File("uploadindex").delete();
        assertArrayEquals(data, Files.readAllBytes(centre.getFile(key).toPath()));
        Object[] none = centre.readBlocks(key, new BitSet());
        assertEquals(0, none[3]);

        data[5] ^= 1;
        assertArrayEquals(new byte[] { UploadManager2.errorExpired },
                upload(centre, "md5:00000000000000000000000000000000", data, "bad.rmvb"));
    }

    @Test
    void onlyRmvbMkvAndRmOf100KbTo10MbAreAccepted() throws Exception {
        SessionContext context = new SessionContext();
        context.setRequest(new PeerInfo());
        MessageDispatcher2 md = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        md.register(context);
        String[][] none = new String[0][];
        assertTrue(new FileTransferRequest(null, md, advert("ok.mkv", 100 * 1024), "u", none, "http://localhost/", 0, "1").isReady());
        assertEquals(-3, new FileTransferRequest(null, md, advert("ad.avi", 200 * 1024), "u", none, null, 0, "1").getStatus());
        assertEquals(-2, new FileTransferRequest(null, md, advert("small.rm", 99 * 1024), "u", none, null, 0, "1").getStatus());
    }
}
