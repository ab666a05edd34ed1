package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X7: the live service window and its live work files. */
class LiveServiceTest {
    @TempDir
    Path dir;

    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><live>"
            + "<channel name_channel=\"news\"><snsconfig snsmd5=\"md5:0123456789abcdef0123456789abcdef\""
            + " start_time_snsconfig=\"00:00:00\" finish_time_snsconfig=\"23:59:59\"/>"
            + "<sync_source data_keep_time=\"150000\"/></channel>"
            + "<capture><av_source type=\"0\"/></capture></live>";

    @Test
    void aWorkFileIsListedWithItsStateKeptAndReadBackAndOtherFilesAreRefused() throws Exception {
        File shared = new File("configureset.dat");
        byte[] settings = shared.exists() ? Files.readAllBytes(shared.toPath()) : null;
        SourceUtils.fileMapPath = dir.resolve("livefiles.dat").toString();
        try {
            new ShowFrameAction(null).actionPerformed(null); // the tray item
            LiveServiceFrame frame = null;
            for (Frame f : Frame.getFrames())
                if (f instanceof LiveServiceFrame && f.isShowing()) frame = (LiveServiceFrame) f;
            MainSplitPanel main = (MainSplitPanel) frame.getContentPane().getComponent(0);
            CardPanel cards = (CardPanel) ((JSplitPane) main.getComponent(0)).getRightComponent();
            LiveWorkFilePanel live = (LiveWorkFilePanel) cards.getComponent(0);

            File work = dir.resolve("news.xml").toFile();
            Files.write(work.toPath(), XML.getBytes("UTF-8"));
            File other = dir.resolve("news.txt").toFile();
            Files.write(other.toPath(), XML.getBytes("UTF-8"));
            main.showText(work.getPath()); // the live page reports the file it made
            main.showText(other.getPath());
            FileTableModel model = (FileTableModel) live.fileTable.getModel();
            assertEquals(1, model.getRowCount());
            ChannelContext row = (ChannelContext) model.getRowItem(0);
            assertEquals("news", row.getName());
            assertEquals("电视", row.getMd5());
            assertFalse(row.isSyncEnabled()); // stopped
            assertEquals(row.getAddress(), model.getValueAt(0, 8));
            main.showItem(new ChannelConfig(work)); // the live channel started
            assertTrue(row.isSyncEnabled());
            assertEquals(row.getAddress(), model.getValueAt(0, 8));

            // the list is kept and a new window reads it back
            LiveWorkFilePanel again = new LiveWorkFilePanel();
            assertEquals(work.getAbsoluteFile(), ((ChannelContext) ((FileTableModel) again.fileTable.getModel())
                    .getRowItem(0)).getFile().getAbsoluteFile());
            MainSplitPanel.closeWindow(main);
            assertEquals("0", AppConfig2.getConfig(AppConfig2.lastSelectedLiveKey));
        } finally {
            SourceUtils.fileMapPath = "resource/livefiles.dat";
            if (settings != null) Files.write(shared.toPath(), settings);
        }
    }
}
