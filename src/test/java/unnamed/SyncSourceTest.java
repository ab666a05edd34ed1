package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X7 and X8: sync sources, the live pushed to one, and the broadcast play list. */
class SyncSourceTest {
    @TempDir
    Path dir;
    static final String ID = "A".repeat(66), MD5 = "md5:0123456789abcdef0123456789abcdef";

    @BeforeEach
    void files() {
        SyncManager.dataPath = dir.resolve("syncchannels.dat").toString();
        SyncManager.instance = null;
    }

    @AfterEach
    void reset() {
        SyncManager.dataPath = "resource/syncchannels.dat";
        SyncManager.instance = null;
    }

    static List<JTextField> fields(Container c, List<JTextField> out) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField) out.add((JTextField) k);
            else if (k instanceof Container) fields((Container) k, out);
        }
        return out;
    }

    /** Runs act on the next modal dialog once it shows (the user's part). */
    static Thread onDialog(Consumer<JDialog> act) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 1200; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        // a JOptionPane clears its value when its shown event comes: act after it
                        try { Thread.sleep(200); } catch (InterruptedException e) { return; }
                        SwingUtilities.invokeLater(() -> act.accept((JDialog) w));
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    static void fill(SyncSourcePanel3 p, String name, String md5, String ip, String port, String id) {
        List<JTextField> f = fields(p, new ArrayList<>());
        String[] v = {name, md5, ip, port, id};
        for (int i = 0; i < v.length; i++) f.get(i).setText(v[i]);
    }

    @Test
    void aSyncSourceIsAddedEditedAndRemovedThroughThePanelAndKeptInItsFile() throws Exception {
        SyncSourcePanel panel = new SyncSourcePanel();
        Thread user = onDialog(d -> {
            fill(((ConfirmDialog3) d).content, "news", MD5, "10.0.0.2", "8701", ID);
            ConfirmDialog3.access$100((ConfirmDialog3) d);
        });
        SwingUtilities.invokeAndWait(() -> SyncSourcePanel.access$000(panel)); // the add button
        user.join();
        assertEquals(1, panel.sourceTable.getRowCount());
        SyncManager.instance = null; // read back from the file
        ChannelInfo kept = SyncManager.getInstance().getSyncSources()[0];
        assertEquals("news", kept.getChannel());
        assertEquals("10.0.0.2", kept.getIp());

        panel.sourceTable.setRowSelectionInterval(0, 0);
        user = onDialog(d -> {
            fill(((ConfirmDialog3) d).content, "sports", MD5, "10.0.0.3", "8900", ID);
            ConfirmDialog3.access$100((ConfirmDialog3) d);
        });
        SwingUtilities.invokeAndWait(() -> SyncSourcePanel.access$200(panel)); // the edit button
        user.join();
        SyncManager.instance = null;
        assertEquals("sports", SyncManager.getInstance().getSyncSources()[0].getChannel());

        panel.sourceTable.setRowSelectionInterval(0, 0); // the edit redrew the table
        user = onDialog(d -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
        SwingUtilities.invokeAndWait(() -> SyncSourcePanel.access$100(panel)); // the remove button
        user.join();
        assertEquals(0, panel.sourceTable.getRowCount());
        SyncManager.instance = null;
        assertEquals(0, SyncManager.getInstance().getSyncSources().length);
    }

    static ClientContext client;

    /** Live source A, a second JVM in its own folder: its live page starts the work file that names B. */
    public static void main(String[] args) throws Exception {
        ConnectTest.Peer a = RemoteFilmTest.node(args[0], new File("a"));
        MessageDispatcher2 node = a.context.getHandler();
        client = new ClientContext(null) { // the logged-in client (held: the frame list keeps it weakly)
            @Override
            MessageDispatcher2 getDispatcher() {
                return node;
            }
        };
        System.out.println(a.info.getPeerId());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String[] b = in.readLine().split(" "); // B's id and port
        Files.write(Path.of("news.xml"), LiveServiceTest.XML.replace("\"/></channel>", "\"><source name=\"b\" addr=\""
                + args[0] + "\" port=\"" + b[1] + "\" snsid=\"" + b[0] + "\"/></sync_source></channel>").getBytes("UTF-8"));
        new File("resource").mkdir();
        Hashtable push = new Hashtable();
        push.put(MD5, Boolean.TRUE);
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream("resource/push.dat"))) {
            o.writeObject(push);
        }
        CaptureCallable.command = args[1] + "/stubs/capture.exe";
        CaptureSession.capturePath = CaptureCallable.command + " --session";
        AccessChecker.getInstance();
        Socket page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            try {
                page = new Socket("127.0.0.1", 8993);
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        OutputStream to = page.getOutputStream();
        to.write(ChannelProtocol.frame(1, "news"));
        to.write(ChannelProtocol.frame(3, "1#@#news#@#" + new File("news.xml").getAbsolutePath() + "#@#"));
        in.readLine();
        to.write(ChannelProtocol.frame(3, "3#@#news#@##@#"));
        in.readLine();
        System.exit(0);
    }

    /** A's live, pushed to this node as a sync source listing A's channel, is received and sourced on here until A stops. */
    @Test
    void aLivePushedToASyncSourceIsReceivedAndSourcedOnForItsViewersUntilTheSourceStops() throws Exception {
        String ip = LiveSourceTest.networkAddress();
        Process a = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), SyncSourceTest.class.getName(), ip, new File("").getAbsolutePath())
                .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            String aId = new BufferedReader(new InputStreamReader(a.getInputStream())).readLine();
            ConnectTest.Peer b = RemoteFilmTest.node(ip, dir.resolve("b").toFile());
            MessageDispatcher2 node = b.context.getHandler();
            client = new ClientContext(null) {
                @Override
                MessageDispatcher2 getDispatcher() {
                    return node;
                }
            };
            ChannelInfo news = new ChannelInfo();
            news.setChannel("news");
            news.setMd5(MD5);
            news.setSnsId(aId);
            SyncManager.getInstance().addSyncSource(news);
            SyncSourcePanel panel = new SyncSourcePanel(); // the sync sources card
            a.getOutputStream().write((b.info.getPeerId() + " " + (int) b.info.getPublicTcpAddress().getPort() + "\n").getBytes());
            a.getOutputStream().flush();
            LiveSourceTest.waitFor(() -> SyncManager.getInstance().getReceivedData(aId, MD5).length >= 10, 30000);
            String[][] rows = SyncManager.getInstance().getReceivedData(aId, MD5);
            for (int i = 1; i < rows.length; i++)
                assertEquals(Integer.parseInt(rows[i - 1][0]) + 1, Integer.parseInt(rows[i][0]));
            assertEquals("正在接收数据...", panel.sourceTable.getValueAt(0, 3));
            assertTrue(PeerDataManager.instance().hasStream(MD5)); // this node's viewers are served

            a.getOutputStream().write("stop\n".getBytes());
            a.getOutputStream().flush();
            LiveSourceTest.waitFor(() -> !SyncManager.getInstance().isReceiving(aId, MD5), 10000);
            assertFalse(PeerDataManager.instance().hasStream(MD5));
            assertEquals("停止接收数据", panel.sourceTable.getValueAt(0, 3));
        } finally {
            a.destroy();
        }
    }

    @Test
    void aBadPortOrSnsIdIsRefused() {
        SyncSourcePanel3 p = new SyncSourcePanel3();
        p.loadSource(new ChannelInfo(), new ArrayList<>());
        fill(p, "news", MD5, "10.0.0.2", "8901", ID);
        assertFalse(p.validateInput());
        fill(p, "news", MD5, "10.0.0.2", "8701", ID.substring(1));
        assertFalse(p.validateInput());
        fill(p, "news", MD5, "10.0.0.256", "8701", ID);
        assertFalse(p.validateInput());
        fill(p, "news", MD5, "10.0.0.2", "8701", ID);
        assertTrue(p.validateInput());
        assertEquals("端口号应在8701-8900之间", new SyncSource("s", "10.0.0.2", 8700, ID).validate());
    }

    @Test
    void aPlayListOfTwoFilmsShowsTheirTotalTime() throws Exception {
        File a = dir.resolve("a.mkv").toFile(), b = dir.resolve("b.mkv").toFile();
        Files.write(a.toPath(), MatroskaProbeTest.mkv("matroska", 0)); // 5 s
        Files.write(b.toPath(), MatroskaProbeTest.mkv("matroska", 0, // 62 s, by the SNS marker
                MatroskaProbeTest.el(0xEC, "SNS:".getBytes(), MatroskaProbeTest.u(62000, 8))));
        BroadcastListPanel list = new BroadcastListPanel();
        list.addFiles(new File[] {a, b}, "20:00:00");
        assertEquals(2, list.table.getRowCount());
        assertEquals("00:01:07", list.durationLabel.getText());
        list.table.setRowSelectionInterval(0, 0);
        BroadcastListPanel.removeSelectedRows(list);
        assertEquals("00:01:02", list.durationLabel.getText());
    }
}
