package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P2: a file shared by one node (its ShareStore, answered by ClientController) fetched block by
 * block by another node's engine (SegmentDownloader), each answer handed in as the dispatcher
 * hands it (onRequest); blocks checked against the CRC16 table.
 */
class BlockDownloadTest {
    @TempDir
    File dir;

    private static SessionContext node(File home) throws Exception {
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        group.register(context);
        context.setCallback(new ShareStore(context, home));
        ServerConfig.emptyValue = group.getSession().getId();
        return context;
    }

    /** A download of info into target, which says when it is complete. */
    private static SegmentDownloader download(SessionContext node, Md5FileInfo info, File target, BitSet done,
            CountDownLatch complete) {
        Context ctx = new Context(info, new String[0], AbstractDownloadTask.MODE_B);
        AbstractSyncSession session = new AbstractSyncSession(node.getHandler(), ctx, new NoOpListener()) {
            @Override
            public void release() {
            }
        };
        return new SegmentDownloader(node.getHandler(), session, info, target, ctx, done, false, AbstractDownloadTask.MODE_B) {
            @Override
            public void onComplete() {
                complete.countDown();
            }
        };
    }

    /** The answer of the sharing node to a request for a block (or, with extra, the CRC table). */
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
    void aSharedFileIsFetchedCheckedResumedAndACorruptBlockIsFetchedAgain() throws Exception {
        String configDir = AppConfig2.configDirName, cacheFile = AppConfig2.cacheFilePath;
        String home = System.getProperty("SNS_HOME");
        AppConfig2.configDirName = dir.getPath();
        SnsHome.setupHomeDir("home");
        AppConfig2.cacheFilePath = new File(dir, "crccache.dat").getPath();
        try {
            fetch();
        } finally {
            AppConfig2.configDirName = configDir;
            AppConfig2.cacheFilePath = cacheFile;
            if (home == null)
                System.clearProperty("SNS_HOME");
            else
                System.setProperty("SNS_HOME", home);
        }
    }

    @Test
    void aFragmentedDownloadReportsAllItsRanges() throws Exception {
        AppConfig2.configDirName = dir.getPath();
        SnsHome.setupHomeDir("home");
        Md5FileInfo info = new Md5FileInfo("md5:0123456789abcdef0123456789abcdef", null, "film.rmvb",
                1000L * ShareStore.chunkSize); // 10 blocks a percent
        Context ctx = new Context(info, new String[0], AbstractDownloadTask.MODE_B);
        BitSet done = new BitSet();
        for (int p = 0; p < 99; p++) {
            done.set(10 * p + 5); // a run inside percent p: (p,p)
            done.set(10 * p + 8, 10 * p + 13); // a run into p+1: (p,p+1)
        }
        int[][][] got = new int[1][][];
        new StreamCacheTask(node(new File(dir, "c")).getHandler(), null, ctx, new File(dir, "got.rmvb"), done, 3600) {
            @Override public void onFinished(int p) {}
            @Override public void onProgress(int p) {}
            @Override public void onSpeedUpdate(int p, long t) {}
            @Override public void onSegmentsChanged(int[][] r) { got[0] = r; }
        }.updateSpeed();
        assertEquals(197, got[0].length); // (0,0) is left out
        assertArrayEquals(new int[] { 0, 1 }, got[0][0]);
    }

    private void fetch() throws Exception {
        SessionContext receiver = node(new File(dir, "b"));
        node(new File(dir, "a"));
        byte[] data = new byte[3 * ShareStore.chunkSize + 1000];
        new Random(7).nextBytes(data);
        File source = new File(dir, "film.rmvb");
        Files.write(source.toPath(), data);
        Object[] hash = ShareStore.readFileHash(source);
        Md5FileInfo info = FileCache2.getInstance().storeFile(source, hash[0].toString(), (byte[]) hash[1]);
        String key = info.getName();
        File target = new File(dir, "got.rmvb");

        CountDownLatch first = new CountDownLatch(1);
        SegmentDownloader task = download(receiver, info, target, null, first);
        task.start();
        task.onRequest(answer(key, 0, new FileChecksumRequest()));
        task.onRequest(answer(key, 0, null));
        BitSet saved = null;
        for (int i = 0; i < 100 && (saved == null || !saved.get(0)); i++) {
            Thread.sleep(50);
            saved = receiver.getCallback().getLocalBitSet(key);
        }
        task.shutdown();
        assertEquals(1, saved.cardinality());

        CountDownLatch done = new CountDownLatch(1);
        task = download(receiver, info, target, (BitSet) saved.clone(), done);
        assertEquals(25, task.getProgress(), "resumed from its bitmap");
        task.start();
        task.onRequest(answer(key, 0, new FileChecksumRequest())); // the CRC table, as the cache may not hold it yet
        Message corrupt = answer(key, 1, null);
        ((FileResponseAttribute) corrupt.getAttribute('\u8054')).getData()[3] ^= 1;
        task.onRequest(corrupt);
        for (int block = 1; block < 4; block++)
            task.onRequest(answer(key, block, null));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(data, Arrays.copyOf(Files.readAllBytes(target.toPath()), data.length));
    }
}
