package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P7, the live source, and N8's 8993 part (the live page's socket, lib/capture.exe) with the
 * push settings dialog: the live page's commands on 8993, a capture (the stand-in
 * stubs/capture.exe) whose blocks a viewer peer and the live server test (G14) receive, and the
 * push settings the page asks for.
 */
class LiveSourceTest {
    static final String LIVE_GROUP = "31E715F9BD5D4373A419D539AE30259F03";
    static final String KEY = "md5:0123456789abcdef0123456789abcdef";

    @TempDir
    static Path dir;
    static Socket page;
    static DataInputStream in;

    @BeforeAll
    static void openPage() throws Exception {
        CaptureCallable.command = "stubs/capture.exe";
        CaptureSession.capturePath = "stubs/capture.exe --session";
        SourceUtils.fileMapPath = dir.resolve("livefiles.dat").toString();
        SourceUtils.sourcesPath = dir.resolve("syncsources.dat").toString();
        AccessChecker.getInstance(); // the live manager opens the page's socket
        for (int i = 0; i < 200 && page == null; i++) {
            try {
                page = new Socket("127.0.0.1", 8993);
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        page.setSoTimeout(10000);
        in = new DataInputStream(page.getInputStream());
    }

    @AfterAll
    static void closePage() throws Exception {
        page.close();
        SourceUtils.fileMapPath = "resource/livefiles.dat";
        SourceUtils.sourcesPath = "resource/syncsources.dat";
    }

    static void send(int type, String text) throws Exception {
        page.getOutputStream().write(ChannelProtocol.frame(type, text));
    }

    /** One frame from the client: {type, text}. */
    static Object[] read() throws Exception {
        int type = in.readUnsignedByte();
        int length = in.readUnsignedShort();
        byte[] body = new byte[length - 3];
        in.readFully(body);
        return new Object[] { type, new String(body) };
    }

    static void waitFor(BooleanSupplier done, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void thePagesCommandIsAnsweredAndAMalformedFrameIsRefused() throws Exception {
        page.getOutputStream().write(new byte[] { 2, 0, 1 }); // a length shorter than the header
        page.setSoTimeout(700);
        assertThrows(SocketTimeoutException.class, () -> in.readUnsignedByte());
        page.setSoTimeout(10000);
        send(2, "");
        assertArrayEquals(new Object[] { 2, "VDN=Test camera#@#ADN=Test microphone" }, read());
    }

    /** A captured block's play time, as LiveChannel reads it: the first byte's top bits are unsigned. */
    @Test
    void aBlocksPlayTimeReadsTheTopBitsOfItsFirstByteUnsigned() {
        // 6 header bytes, one entity of 6 bytes: type 2, time bits 0x02 00000001 00
        byte[] block = {0, 0, 0, 0, 0, 0, 1, 0, 6, (byte) 0x82, 0, 0, 0, 1, 0};
        assertEquals((2L << 40) + 256, PlayTimeReader.getPlayTime(block));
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

    @Test
    void aCapturedLiveReachesAViewerInOrderWithItsCrcAndItsStopEndsTheStream() throws Exception {
        String ip = networkAddress();
        ConnectTest.Peer source = new ConnectTest.Peer(ip), viewer = new ConnectTest.Peer(ip);
        MessageDispatcher2 node = source.context.getHandler();
        node.register(source.context);
        new ClientContext(null) { // the source's logged-in client
            @Override
            MessageDispatcher2 getDispatcher() {
                return node;
            }
        };
        ServerConfig.emptyValue = source.info.getPeerId();
        new ConnectionDispatcher(source.context).dispatch(viewer.info, 1, 0);
        waitFor(() -> viewer.context.lookup(1, source.info.getPeerId()) != null, 5000);
        ServerConfig.emptyValue = viewer.info.getPeerId();

        // the viewer's live session takes the frames sent under its request's id
        MessageDispatcher2 live = ServerConfig.createSource(LIVE_GROUP);
        viewer.context.registerHandler(live);
        byte[] token = UniqueId.create().getBytes();
        List<Integer> sequences = new ArrayList<>();
        List<String> bad = new ArrayList<>();
        live.registerRequestHandler(token, new ResponseListener2() {
            public byte[] toBytes() {
                return token;
            }

            public void onRequest(Message m) {
                LiveResponseAttribute frame = (LiveResponseAttribute) m.getAttribute('\u8062');
                if (frame == null)
                    return;
                CRC32 crc = new CRC32();
                crc.update(frame.getPayload());
                if (!Arrays.equals(frame.getTrailer(), ServerConfig.longToBytes(crc.getValue())))
                    bad.add("crc of " + frame.getTag());
                else if (frame.getTag() >= 0 && !new String(frame.getPayload()).endsWith("frame " + frame.getTag()))
                    bad.add("payload of " + frame.getTag());
                synchronized (sequences) {
                    sequences.add(frame.getTag());
                }
            }
        });

        File work = dir.resolve("news.xml").toFile();
        Files.write(work.toPath(), LiveServiceTest.XML.getBytes("UTF-8"));
        send(1, "news");
        assertEquals(0x0c, read()[0]); // the new session's state: not started
        send(3, "1#@#news#@#" + work.getPath().replaceAll(" ", "%20") + "#@#");
        assertArrayEquals(new Object[] { 15, "1#@#0#@#0" }, read()); // the capture program's answer
        waitFor(() -> PeerDataManager.instance().hasStream(KEY), 10000);

        Message start = new LiveStartTask();
        start.addAttribute(new LiveStartAttribute(KEY, 0));
        start = StunMessageFactory.build((String) node.getContext().getId(), source.info.getPeerId(), start);
        start.setTransactionId(token);
        viewer.context.lookup(1, source.info.getPeerId()).send(start);
        waitFor(() -> { synchronized (sequences) { return sequences.size() >= 15; } }, 10000);
        // G14, the debug block's live server test from a third node, as StartLiveSourceActionListener runs it
        ConnectTest.Peer tester = new ConnectTest.Peer(ip);
        tester.context.getHandler().register(tester.context);
        MessageDispatcher2.keyedDispatch = true;
        ConnectionStats stats = new ConnectionStats(1, 2000);
        int local;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            local = free.getLocalPort();
        }
        new SpeedTestTask(ip, source.info.getPublicTcpAddress().getPort(), ip, local, KEY, source.info.getPeerId(),
                tester.context.getHandler(), 0, 2000, stats, tester.context.getHandler()).run();
        MessageDispatcher2.keyedDispatch = false;
        assertTrue(stats.report().contains("无数据 0 计数 0/"), ConnectionStats.getLastSummary());
        send(4, "");
        assertTrue(((String) read()[1]).contains("直播源信息"));

        try {
            send(3, "3#@#news#@##@#");
            waitFor(() -> { synchronized (sequences) { return sequences.contains(-2); } }, 10000);
        } finally {
            new File("\\\\.\\pipe\\sns_live_news").delete();
        }
        assertEquals(List.of(), bad);
        synchronized (sequences) {
            assertEquals(-2, sequences.get(sequences.size() - 1));
            for (int i = 1; i < sequences.size() - 1; i++)
                assertEquals(sequences.get(i - 1) + 1, sequences.get(i), sequences.toString());
        }
        assertFalse(PeerDataManager.instance().hasStream(KEY));
        ServerConfig.serverProperties.clear();
    }

    static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    void pushSettingsRefuseABadSourceAddressAndHandTheChosenSourcesToThePage() throws Exception {
        File push = new File("resource/push.dat");
        byte[] kept = push.exists() ? Files.readAllBytes(push.toPath()) : null;
        try {
            send(1, "push");
            read();
            send(5, "news#@#0#@#100000");
            ConfirmDialog dialog = showing(ConfirmDialog.class);
            ConfirmDialog.submit(dialog); // no source yet
            assertTrue(dialog.isShowing());
            assertEquals("至少需要一个同步源，请加入！", dialog.contentPanel.errorLabel.getText());

            SyncSourcePanel2 bar = (SyncSourcePanel2) dialog.contentPanel.getComponent(0);
            SwingUtilities.invokeLater(() -> SyncSourcePanel2.addSource(bar)); // the add button
            SettingsDialog add = showing(SettingsDialog.class);
            String id = "A".repeat(66);
            SwingUtilities.invokeAndWait(() -> {
                add.setContent(new SyncSource("relay", "10.0.0.256", 8701, id));
                SettingsDialog.access$100(add);
            });
            assertTrue(add.isShowing());
            assertEquals("IP地址不对", add.content.statusLabel.getText());
            SwingUtilities.invokeAndWait(() -> {
                add.setContent(new SyncSource("relay", "10.0.0.2", 8701, id));
                SettingsDialog.access$100(add);
            });
            waitFor(() -> bar.sourceCombo.getItemCount() == 1, 5000);
            SwingUtilities.invokeAndWait(() -> bar.sourceCombo.setSelectedIndex(0)); // chosen for this live
            assertEquals(1, ((DefaultListModel) dialog.contentPanel.sourceList.getModel()).size());

            SwingUtilities.invokeAndWait(() -> ConfirmDialog.submit(dialog));
            assertFalse(dialog.isShowing());
            assertArrayEquals(new Object[] { 5, "80#@#100000#@#relay,10.0.0.2,8701," + id }, read());
        } finally {
            if (kept != null)
                Files.write(push.toPath(), kept);
            else
                push.delete();
        }
    }
}
