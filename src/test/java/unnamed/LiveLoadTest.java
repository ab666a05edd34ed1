package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** G13, the server's disk test: ShareLoader reads random blocks of the account's shares (shares.ser). */
class LiveLoadTest {
    @TempDir
    File dir;

    @Test
    void diskTestReadsBlocksOfTheSharedFiles() throws Exception {
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        context.setConfig(new PeerManager(context));
        File account = new File(dir, "account");
        context.setCallback(new ShareStore(context, account));
        byte[] data = new byte[3 * ShareStore.chunkSize];
        new Random(3).nextBytes(data);
        File film = new File(dir, "film.rmvb");
        Files.write(film.toPath(), data);
        FileCache2.getInstance().enqueue(film, ShareStore.computeMd5(film), null);
        for (int i = 0; i < 100 && FileCache2.getInstance().getFileCount() == 0; i++)
            Thread.sleep(50);
        File shares = new File("shares.ser"), config = new File("config.txt");
        try {
            Files.copy(new File(account, "share/shares.ser").toPath(), shares.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (FileWriter w = new FileWriter(config)) {
                w.write("peerid=" + group.getSession().getId() + "\nip=127.0.0.1\nport=1\ncount=1\nsleep=20\nruntime=600\n");
            }
            new ShareLoader(group).run();
        } finally {
            shares.delete();
            config.delete();
        }
        String summary = ConnectionStats.getLastSummary();
        assertTrue(summary.contains("连接失败 0 无数据 0"), summary);
        assertFalse(summary.contains("计数 0/"), summary);
    }
}
