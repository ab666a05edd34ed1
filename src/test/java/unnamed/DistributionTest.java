package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * X6: a distribution task started on one node (A: TaskStore, DistributeSender) reaches
 * another node (B, a second JVM: DistributeListener as the login registers it, DownloadManager,
 * UploadTask) over TCP; B fetches the blocks from A, checks the MD5 and reports back. Two JVMs,
 * as each node's own id is the static ServerConfig.emptyValue.
 */
class DistributionTest {
    @TempDir
    File dir;
    private String configDir, cacheFile, home;
    private byte[][] saved = new byte[2][];
    private File[] taskFiles = {new File(AppConfig2.distributeTaskFile), new File(AppConfig2.backTaskFile)};

    @BeforeEach
    void homes() throws Exception {
        for (int i = 0; i < 2; i++) {   // the task store's files, kept as they were
            saved[i] = taskFiles[i].exists() ? Files.readAllBytes(taskFiles[i].toPath()) : null;
            taskFiles[i].delete();
        }
        configDir = AppConfig2.configDirName;
        cacheFile = AppConfig2.cacheFilePath;
        home = System.getProperty("SNS_HOME");
        AppConfig2.configDirName = dir.getPath();
        SnsHome.setupHomeDir("home");
        AppConfig2.cacheFilePath = new File(dir, "crccache.dat").getPath();
    }

    @AfterEach
    void restore() throws Exception {
        for (int i = 0; i < 2; i++) {
            taskFiles[i].delete();
            if (saved[i] != null)
                Files.write(taskFiles[i].toPath(), saved[i]);
        }
        AppConfig2.configDirName = configDir;
        AppConfig2.cacheFilePath = cacheFile;
        if (home == null)
            System.clearProperty("SNS_HOME");
        else
            System.setProperty("SNS_HOME", home);
        ServerConfig.serverProperties.clear();
        AppContext.instance = null;
    }

    /** A joined node: TCP acceptor, UDP channel, peer list, transport and its share store, as the login makes them. */
    static ConnectTest.Peer node(String ip, File shares) throws Exception {
        ConnectTest.Peer p = new ConnectTest.Peer(ip);
        p.context.getHandler().register(p.context);
        p.context.getHandler().register(new TransportHandler(p.context));
        try (java.net.DatagramSocket free = new java.net.DatagramSocket()) {
            ServerConfig.serverProperties.setProperty(ServerConfig.udpPortKey, Integer.toString(free.getLocalPort()));
        }
        P2pNetworkManager udp = new P2pNetworkManager(p.context);
        udp.start();
        p.context.setSecondaryChannel(udp);
        p.context.setConfig(new PeerManager(p.context));
        p.context.initTransport();
        p.context.setCallback(new ShareStore(p.context, shares));
        return p;
    }

    static String networkAddress() throws Exception {
        for (java.util.Enumeration<java.net.NetworkInterface> e = java.net.NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
            for (java.util.Enumeration<InetAddress> a = e.nextElement().getInetAddresses(); a.hasMoreElements();) {
                InetAddress ip = a.nextElement();
                if (ip instanceof java.net.Inet4Address && !ip.isLoopbackAddress())
                    return ip.getHostAddress();
            }
        throw new IllegalStateException("no network address");
    }

    private static void await(BooleanSupplier done, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private File film(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Node B: args ip, its folder. Prints "<peer id> <tcp port>" and runs until stdin ends.
     */
    public static void main(String[] args) throws Exception {
        File home = new File(args[1]);
        AppConfig2.configDirName = home.getPath();
        SnsHome.setupHomeDir("home");
        AppConfig2.cacheFilePath = new File(home, "crccache.dat").getPath();
        ConnectTest.Peer b = node(args[0], new File(home, "shares"));
        ServerConfig.emptyValue = b.info.getPeerId();
        ServerConfig.setProperty("distributedir", new File(home, "distribute").getPath());
        b.context.getHandler().register(new DistributeListener(b.context.getHandler()));
        System.out.println(b.info.getPeerId() + " " + (int) b.info.getPublicTcpAddress().getPort());
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        in.readLine();
        System.exit(0);
    }

    /** The largest file in folder, or null. */
    private static File biggest(File folder) {
        File found = null;
        for (File f : folder.listFiles())
            if (found == null || f.length() > found.length())
                found = f;
        return found;
    }

    /** The reports of 0x0334 (error code or path) and 0x0336 (progress) that came back to A. */
    private static List<Map> replies(ConnectTest.Peer a, char type) {
        List<Map> got = Collections.synchronizedList(new ArrayList<Map>());
        a.context.getHandler().register((MessageListener) m -> {
            if (m.getMessageType() == '\u0334' && type == '\u0334')
                got.add(((DistributeResponseAttribute) m.getAttribute('\u8076')).getReport());
            if (m.getMessageType() == '\u0336' && type == '\u0336')
                got.add(((DistributeStateAttribute) m.getAttribute('\u8078')).getReport());
        });
        return got;
    }

    @Test
    void aTaskOfTwoFilesReachesAnUnconnectedTargetMd5CheckedWithProgressAndAStoppedTaskEndsUnfinished() throws Exception {
        String ip = networkAddress();
        ConnectTest.Peer a = node(ip, new File(dir, "a"));
        String aId = a.info.getPeerId();
        ServerConfig.emptyValue = aId;
        List<Map> answers = replies(a, '\u0334');
        List<Map> progress = replies(a, '\u0336');
        File bHome = new File(dir, "b");
        Process b = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), DistributionTest.class.getName(), ip, bHome.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            String[] bInfo = new java.io.BufferedReader(new java.io.InputStreamReader(b.getInputStream())).readLine().split(" ");
            String bId = bInfo[0];
            assertNull(a.context.lookup(1, bId));   // not connected: the sender asks for the connection

            File one = film("one.rmvb", 5 * ShareStore.chunkSize + 100), two = film("two.mkv", 70 * 1024);
            File got = new File(dir, "got");
            AppContext.instance = new AppContext(a.context.getHandler());
            DistributeTask2 task = new DistributeTask2("two files");
            // it starts by itself at its time, 2 s ahead; a copy whose auto-run is off does not
            String at = java.time.LocalTime.now().plusSeconds(2).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"));
            DistributeTask2 off = new DistributeTask2("off");
            for (DistributeTask2 t : new DistributeTask2[] {task, off}) {
                t.addFiles(new File[] {one, two});
                t.putDestination(new ServerEndpoint("b", ip, Integer.parseInt(bInfo[1]), bId));
                t.setDir(bId, got.getPath());
                t.setRunTime(at);
                AppContext.getInstance().getDispatcher().addTask(t);
            }
            task.setAutoRun(true);

            await(() -> answers.size() >= 2, 30000);
            for (Map answer : answers)
                assertEquals(Character.valueOf((char) 4), answer.get("error"), "checked and stored");
            assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(got, "one.rmvb").toPath()));
            assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(got, "two.mkv").toPath()));
            assertFalse(progress.isEmpty(), "progress reported back");
            assertEquals("two files", ((String[]) progress.get(0).get("taskNum"))[0]);
            await(() -> task.getDispatchState(bId) == 100, 5000);   // the window's progress of B
            assertEquals(0, off.getState());

            // a big file's task, stopped as soon as B has begun it: B's download ends unfinished
            File big = film("big.mkv", 64 << 20);
            DistributeTask2 large = new DistributeTask2("big file");
            large.addFiles(new File[] {big});
            large.putDestination(new ServerEndpoint("b", ip, Integer.parseInt(bInfo[1]), bId));
            large.setDir(bId, got.getPath());
            File[] partial = new File[1];
            File in = new File(bHome, "distribute");
            assertNull(AppContext.getInstance().getDispatcher().startTask(large));
            await(() -> in.listFiles() != null && (partial[0] = biggest(in)) != null && partial[0].length() > 0, 30000);
            assertNull(AppContext.getInstance().getDispatcher().stopTask(large));
            long before = -1;
            while (partial[0].length() != before) {   // it stops growing
                before = partial[0].length();
                Thread.sleep(1500);
            }
            assertFalse(new File(got, "big.mkv").exists());
            assertTrue(before < big.length(), "stopped at " + before);
        } finally {
            b.destroy();
        }
    }

    /** B's own checks: a whole file of another MD5 is deleted, a name leading out of the folder is not placed. */
    @Test
    void aFileOfAnotherMd5IsDeletedAndANameOutsideTheFolderIsNotPlaced() throws Exception {
        ConnectTest.Peer b = node(networkAddress(), new File(dir, "b"));
        ServerConfig.emptyValue = b.info.getPeerId();
        ServerConfig.setProperty("distributedir", new File(dir, "distribute").getPath());
        DistributeListener receiver = new DistributeListener(b.context.getHandler());
        File got = new File(dir, "got");
        for (int i = 0; i < 2; i++) {
            Message request = new DistributeRequestMessage();
            request.addAttribute(new DistributeAttribute(new String[] {"md5:0000000000000000000000000000000" + i},
                    new String[0][], new String[] {i == 0 ? "a.mkv" : "sub/../../b.mkv"}, "distributor",
                    new long[] {10}, "task", got.getPath(), i == 1));
            receiver.onMessage(StunMessageFactory.build("g", b.info.getPeerId(), request));
        }
        File a = film("a.part", 10), c = film("b.part", 10);
        receiver.onFileEvent(a, "md5:00000000000000000000000000000000", ShareStore.readFileHash(a));
        Object[] hash = ShareStore.readFileHash(c);
        receiver.onFileEvent(c, "md5:00000000000000000000000000000001",
                new Object[] {"md5:00000000000000000000000000000001", hash[1]});
        await(() -> !a.exists(), 5000);
        Thread.sleep(500);
        assertTrue(c.exists());
        assertFalse(new File(got, "a.mkv").exists());
        assertFalse(new File(dir, "b.mkv").exists());
    }
}
