package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** P6: an advert's blocks reach the upload centre's store whole, checked against its MD5; wrong files are refused. */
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
