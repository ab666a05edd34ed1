package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X2: the publish-link wizard on a shared Matroska file. */
class PublishLinkTest {
    @TempDir
    Path dir;

    /** The account's share store, as the login makes it. */
    @BeforeEach
    void login() throws Exception {
        SessionContext ctx = new SessionContext();
        ctx.setCallback(new ShareStore(ctx, dir.resolve("account").toFile()));
    }

    static Component page(WizardPanel w) {
        return ((BorderLayout) w.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(done.getAsBoolean());
    }

    /** Clicks Next while closing the message box that refuses the page; returns its text. */
    static String nextRefused(WizardPanel w) throws Exception {
        String[] said = new String[1];
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 1200; i++) {
                for (Window win : Window.getWindows())
                    if (win instanceof JDialog && win.isShowing() && ((JDialog) win).getContentPane().getComponentCount() > 0) {
                        said[0] = String.valueOf(((javax.swing.JOptionPane) ((JDialog) win).getContentPane().getComponent(0)).getMessage());
                        SwingUtilities.invokeLater(win::dispose);
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.start();
        SwingUtilities.invokeAndWait(w.buttonPanel.nextButton::doClick); // as a click comes, on the event thread
        closer.join();
        assertSame(w.firstPanel, page(w));
        return said[0];
    }

    @Test
    void sharedMatroskaFileGivesTheLinkWithItsDurationAndRate() throws Exception {
        File film = dir.resolve("film.mkv").toFile();
        Files.write(film.toPath(), MatroskaProbeTest.mkv("matroska", 2000));
        FileCache2 cache = FileCache2.getInstance();
        cache.scan(film);
        ServerConfig.emptyValue = "uuid-PEER1";
        WizardPanel w = new SetupDialog(null, "publish", true, cache.getSelf()).content;
        w.firstPanel.pathField.setText(film.getPath());
        w.firstPanel.selectedName = "0123abcd"; // what the share browser hands back
        w.buttonPanel.nextButton.doClick();
        PublishTypePanel type = w.secondPanel;
        await(() -> type.durationField.getText().length() > 0 && w.buttonPanel.nextButton.isEnabled());
        w.buttonPanel.nextButton.doClick();
        await(() -> w.buttonPanel.nextButton.isEnabled());
        long size = film.length();
        assertEquals("sns://type=1;name=film.mkv;len=" + size + ";time=5;rate=" + (int) (size * 8 * 1000 / 5000) / 1024
                + ";id=0123abcd;add=uuid-PEER1;contenttype=video", w.thirdPanel.bodyArea.getText());
    }

    @Test
    void aSharedFileWhosePathHasCapitalsPassesTheFirstPage() throws Exception {
        File film = dir.resolve("Film.mkv").toFile();
        Files.write(film.toPath(), MatroskaProbeTest.mkv("matroska", 2000));
        FileCache2.getInstance().scan(film);
        WizardPanel w = new SetupDialog(null, "publish", true, FileCache2.getInstance().getSelf()).content;
        w.firstPanel.pathField.setText(film.getPath());
        assertNull(w.firstPanel.validatePath()); // what Next asks
    }

    @Test
    void aMissingWrongOrUnsharedFileIsRefused() throws Exception {
        WizardPanel w = new SetupDialog(null, "publish", true, FileCache2.getInstance().getSelf()).content;
        w.firstPanel.pathField.setText(dir.resolve("none.mkv").toString());
        assertEquals("发布的文件不存在。", nextRefused(w));
        File avi = dir.resolve("film.avi").toFile();
        Files.write(avi.toPath(), new byte[10]);
        w.firstPanel.pathField.setText(avi.getPath());
        assertEquals("请发布RM、RMVB和MKV格式的文件", nextRefused(w));
        File film = dir.resolve("other.mkv").toFile();
        Files.write(film.toPath(), MatroskaProbeTest.mkv("matroska", 100));
        w.firstPanel.pathField.setText(film.getPath());
        assertEquals("要发布的文件还未共享。", nextRefused(w));
    }
}
