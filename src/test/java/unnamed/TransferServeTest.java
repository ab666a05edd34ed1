package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** P4, P5, X1 store: the account's shares (FileCache2 over ShareStore), served block by block, published to the index. */
class TransferServeTest {
    @TempDir
    File dir;

    /** The account's session with its share store, as the login makes them. */
    private SessionContext login() throws Exception {
        SessionContext context = new SessionContext();
        MessageDispatcher2 group = new MessageDispatcher2(new Uuid("166C3AC8773A479AB669E4081BE6FE1002"));
        group.setSession(new HandlerState(group.getContext()));
        context.setHandler(group);
        context.setConfig(new PeerManager(context));
        context.setCallback(new ShareStore(context, new File(dir, "account")));
        ServerConfig.emptyValue = group.getSession().getId();
        return context;
    }

    private File film(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Queues the file for hashing as a finished download does and waits for the share. */
    private Md5FileInfo share(File f) throws Exception {
        FileCache2.getInstance().enqueue(f, ShareStore.computeMd5(f), null);
        for (int i = 0; i < 100 && FileCache2.getInstance().getFileCount() == 0; i++)
            Thread.sleep(50);
        return FileCache2.getInstance().getEntries()[0];
    }

    private Message request(String key, int block, BaseAttribute extra) throws Exception {
        Message m = new FileRequestMessage();
        m.addAttribute(new FileRequestAttribute(block, key, 1));
        if (extra != null)
            m.addAttribute(extra);
        return StunMessageFactory.build("166C3AC8773A479AB669E4081BE6FE1002", "peer2", m);
    }

    @Test
    void sharedFileIsHashedStoredAndReadBackAfterARestart() throws Exception {
        login();
        File f = film("a.rmvb", 150 * 1024);
        Md5FileInfo info = share(f);
        assertEquals(ShareStore.computeMd5(f), info.getName());
        assertEquals(f, FileCache2.getInstance().getFile(info.getName()));
        assertTrue(FileCache2.getInstance().isStored(f));

        login();
        assertEquals(1, FileCache2.getInstance().getFileCount());
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.write(new byte[16]);
        raf.close();
        assertFalse(FileCache2.getInstance().isStored(f), "a file changed since it was hashed");

        FileCache2.getInstance().persistEntry(info);
        assertEquals(0, FileCache2.getInstance().getFileCount());
        login();
        assertEquals(0, FileCache2.getInstance().getFileCount());
    }

    @Test
    void blocksOfASharedFileAreServedAndAnUnknownFileIsRefused() throws Exception {
        login();
        File f = film("b.mkv", 130 * 1024);
        String key = share(f).getName();
        byte[] all = Files.readAllBytes(f.toPath());

        Message answer = ClientController.getInstance().routeOne(request(key, 2, null));
        assertEquals('\u0304', answer.getMessageType());
        FileResponseAttribute block = (FileResponseAttribute) answer.getAttribute('\u8054');
        assertEquals(2, block.getBlockIndex());
        assertArrayEquals(Arrays.copyOfRange(all, 2 * ShareStore.chunkSize, all.length), block.getData());

        Message[] table = ClientController.getInstance().route(request(key, 0, new FileChecksumRequest()));
        byte[] crc = ((FileCheckSumRequestAttribute) table[0].getAttribute('\u8070')).getChecksum();
        assertArrayEquals(Crc16.computeCrc16(block.getData(), 0, block.getData().length), Arrays.copyOfRange(crc, 4, 6));

        Message bits = ClientController.getInstance().routeOne(request(key, 0, new FileBitSetRequest(key, 0)));
        assertEquals(3, ((FileBitSetAttribute) bits.getAttribute('\u8055')).getBits().cardinality());

        assertNull(ClientController.getInstance().routeOne(request("md5:00000000000000000000000000000000", 0, null)));
    }

    @Test
    void theIndexRecordsAPublishAndFindsThePeerThatAnnouncedTheFile() throws Exception {
        SessionContext index = login();
        ServerConfig.asServer = true;
        try {
            File f = film("c.rm", 100 * 1024);
            Md5FileInfo info = new Md5FileInfo(ShareStore.computeMd5(f), f, f.getName());
            PeerInfo peer = new PeerInfo();
            peer.setPeerId("peer2");
            Message publish = new PublishMessage();
            PeerInfoAttribute who = new PeerInfoAttribute();
            who.setPeer(peer);
            publish.addAttribute(who);
            ResourceAttribute files = new ResourceAttribute('\u8052');
            ArrayList list = new ArrayList();
            list.add(info.toBytes());
            files.setResources(list);
            publish.addAttribute(files);
            ClientController.getInstance().onMessage(publish);

            ResourceCache cache = index.getConfig().getPeerList().stats;
            for (int i = 0; i < 100 && !cache.groups.containsKey(info.getName()); i++)
                Thread.sleep(50);
            assertTrue(((java.util.HashMap) cache.groups.get(info.getName())).containsKey("peer2"));
            assertEquals(info.getName(), ((Md5FileInfo) cache.search("name", "c\\.rm", 5).get(0)).getName());
        } finally {
            ServerConfig.asServer = false;
        }
    }
}
