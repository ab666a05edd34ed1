package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;

/** G15-G17: the router test data, the router receive and response tests, their summary. */
class LoadToolsTest {

    /** config.txt in the working directory, as the debug block's tests read it; null removes it. */
    static void config(SessionContext server, int count) throws Exception {
        File file = new File("config.txt");
        if (server == null) {
            file.delete();
            return;
        }
        try (FileWriter w = new FileWriter(file)) {
            w.write("peerid=" + server.getRequest().getPeerId() + "\nip=" + ConnectionToolsTest.own.getHostAddress()
                    + "\nport=" + (int) server.getRequest().getPublicTcpAddress().getPort()
                    + "\ncount=" + count + "\nsleep=200\nruntime=1000\n");
        }
    }

    @Test
    void routerTestDataFillsThePeerTable() throws Exception {
        ConnectionToolsTest.needAddress();
        SessionContext router = ConnectionToolsTest.node("isp-a");
        int before = router.getConfig().getPeerList().store.snapshot().size();
        new MessageLoadGenerator(router.getHandler()).createMessages();
        for (int i = 0; i < 100 && router.getConfig().getPeerList().store.snapshot().size() < before + 10000; i++) {
            Thread.sleep(100); // the store takes its queue on its own thread
        }
        assertEquals(before + 10000, router.getConfig().getPeerList().store.snapshot().size());
        for (int i = 0; i < 100 && !router.getConfig().getPeerList().stats.queue.isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        PeerInfo asker = TestDataHelper.createPeerInfo(router.getHandler().getContext(), 8801);
        assertFalse(router.getConfig().getPeerList().queryStatsFor(Md5FileInfo.HASH_ALGORITHM,
                TestDataHelper.md5Hashes[0], 20, asker).isEmpty());
    }

    @Test
    void routerReceiveTestPublishesToTheRouter() throws Exception {
        ConnectionToolsTest.needAddress();
        SessionContext router = ConnectionToolsTest.node("isp-a"), client = ConnectionToolsTest.node("isp-b");
        router.setCallback(new ShareStore(router, java.nio.file.Files.createTempDirectory("shares").toFile()));
        router.getHandler().register(ClientController.getInstance()); // the router's index, as the login registers it
        int before = router.getConfig().getPeerList().store.snapshot().size();
        ServerConfig.emptyValue = router.getRequest().getPeerId();
        ServerConfig.asServer = true;
        try {
            config(router, 2);
            new ThreadLauncher(client.getHandler()).run();
            assertTrue(ConnectionStats.getLastSummary().contains("连接失败 0 无数据 0"), ConnectionStats.getLastSummary());
            long sent = Long.parseLong(ConnectionStats.getLastSummary().replaceAll(".*计数 (\\d+)/.*", "$1"));
            assertTrue(sent > 0, ConnectionStats.getLastSummary());
            ResourceCache index = router.getConfig().getPeerList().stats;
            for (int i = 0; i < 100 && index.receiveCount < sent; i++) {
                Thread.sleep(100); // the index takes its queue on its own thread
            }
            assertEquals(sent, index.receiveCount, "each publish sent (0x0203) reached the router's index");
        } finally {
            config(null, 0);
            ServerConfig.asServer = false;
        }
        assertEquals(before + 2, router.getConfig().getPeerList().store.snapshot().size());
    }

    @Test
    void routerResponseTestCountsTheAnswers() throws Exception {
        ConnectionToolsTest.needAddress();
        SessionContext router = ConnectionToolsTest.node("isp-a"), client = ConnectionToolsTest.node("isp-b");
        router.getHandler().register(new MessageDispatcher(router));
        File shares = java.nio.file.Files.createTempDirectory("shares").toFile();
        router.setCallback(new ShareStore(router, shares));
        new MessageLoadGenerator(router.getHandler()).createMessages();
        ServerConfig.emptyValue = router.getRequest().getPeerId();
        try {
            config(router, 1);
            MessageDispatcher2.keyedRequests = true;
            new VodPerformanceWorker(client.getHandler()).run();
        } finally {
            config(null, 0);
        }
        assertTrue(ConnectionStats.getLastSummary().contains("连接失败 0 无数据 0"), ConnectionStats.getLastSummary());
    }

    @Test
    void withoutConfigTheTestsStopBeforeStarting() throws Exception {
        ConnectionToolsTest.needAddress();
        config(null, 0);
        assertThrows(NumberFormatException.class,
                () -> new ThreadLauncher(ConnectionToolsTest.node("isp-a").getHandler()));
    }
}
