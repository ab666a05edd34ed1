package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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

/** Issue 35, X7 and X8: sync sources and the broadcast play list. */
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
            for (int i = 0; i < 200; i++) {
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
        SyncSourcePanel.access$000(panel); // the add button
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
        SyncSourcePanel.access$200(panel); // the edit button
        user.join();
        SyncManager.instance = null;
        assertEquals("sports", SyncManager.getInstance().getSyncSources()[0].getChannel());

        panel.sourceTable.setRowSelectionInterval(0, 0); // the edit redrew the table
        user = onDialog(d -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
        SyncSourcePanel.access$100(panel); // the remove button
        user.join();
        assertEquals(0, panel.sourceTable.getRowCount());
        SyncManager.instance = null;
        assertEquals(0, SyncManager.getInstance().getSyncSources().length);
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
