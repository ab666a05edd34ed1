package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P8: an advert of a policy (its sns record, named by its URL) fetched block by block
 * through AdvDownloadTask into temp/adv, its listener told when the file is whole; the blocks are
 * the sharing node's answers (ClientController), handed in as the dispatcher hands them.
 */
class AdvertFetchTest {
    @TempDir
    File dir;

    private static Message answer(String key, int block, BaseAttribute extra) throws Exception {
        Message m = new FileRequestMessage();
        m.addAttribute(new FileRequestAttribute(block, key, 1));
        if (extra != null) {
            m.addAttribute(extra);
            return ClientController.getInstance().route(StunMessageFactory.build("g", "peer", m))[0];
        }
        return ClientController.getInstance().routeOne(StunMessageFactory.build("g", "peer", m));
    }

    @Test
    void anAdvertIsFetchedIntoTempAdvUnderItsUrlsExtension() throws Exception {
        String configDir = AppConfig2.configDirName, cacheFile = AppConfig2.cacheFilePath;
        String home = System.getProperty("SNS_HOME");
        boolean hadTemp = new File("temp").exists();
        AppConfig2.configDirName = dir.getPath();
        SnsHome.setupHomeDir("home");
        AppConfig2.cacheFilePath = new File(dir, "crccache.dat").getPath();
        AdvDownloadTask adv = null;
        try {
            SessionContext node = new SessionContext();
            MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
            group.setSession(new HandlerState(group.getContext()));
            node.setHandler(group);
            group.register(node);
            node.setCallback(new ShareStore(node, new File(dir, "shares")));
            ServerConfig.emptyValue = group.getSession().getId();

            byte[] data = new byte[2 * ShareStore.chunkSize + 500];
            new Random(3).nextBytes(data);
            File shared = new File(dir, "ad.rmvb");
            Files.write(shared.toPath(), data);
            Object[] hash = ShareStore.readFileHash(shared);
            String key = FileCache2.getInstance().storeFile(shared, hash[0].toString(), (byte[]) hash[1]).getName();

            CountDownLatch whole = new CountDownLatch(1);
            String[] ended = new String[1];
            Md5FileInfo record = LocalFileStore.createRecord("http://ads.example/adv/spring.rmvb", key,
                    Integer.toString(data.length), null, new String[0]);
            adv = new AdvDownloadTask(new Context(record, new String[0], AbstractDownloadTask.MODE_B), group,
                    new NoOpListener() {
                        @Override
                        public void notifyEnd(String id) {
                            ended[0] = id;
                            whole.countDown();
                        }
                    });
            adv.startDownload();
            assertEquals(new File("temp/adv", key.replaceFirst(":", "") + ".rmvb").getCanonicalFile(),
                    adv.getTarget().getCanonicalFile());
            adv.sender.onRequest(answer(key, 0, new FileChecksumRequest()));
            for (int block = 0; block < 3; block++)
                adv.sender.onRequest(answer(key, block, null));
            assertTrue(whole.await(10, TimeUnit.SECONDS));
            assertEquals(key, ended[0]);
            assertArrayEquals(data, Files.readAllBytes(adv.getTarget().toPath()));
        } finally {
            if (adv != null) {
                adv.close();
                adv.getTarget().delete();
            }
            new File("temp/adv").delete();
            if (!hadTemp)
                new File("temp").delete();
            AppConfig2.configDirName = configDir;
            AppConfig2.cacheFilePath = cacheFile;
            if (home == null)
                System.clearProperty("SNS_HOME");
            else
                System.setProperty("SNS_HOME", home);
        }
    }
}
