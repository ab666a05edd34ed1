package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X4: the encrypter writes the auth head, and the key table lists and removes it. */
class DrmTest {
    @TempDir
    Path dir;

    @Test
    void aMatroskaFileIsEncryptedWithTheAuthUrlInItsHeadAndTheKeyTableListsAndRemovesIt() throws Exception {
        File db = new File("snsencryptdb.dat");
        byte[] saved = db.exists() ? Files.readAllBytes(db.toPath()) : null;
        File shared = new File("configureset.dat"); // the encrypter keeps the auth URL there
        byte[] settings = shared.exists() ? Files.readAllBytes(shared.toPath()) : null;
        try {
            db.delete();
            File film = dir.resolve("film.mkv").toFile();
            Files.write(film.toPath(), MatroskaProbeTest.mkv("matroska", 2000));
            long size = film.length();
            MainPanel drm = new MainPanel(null, "drm");
            EncryptPanel p = (EncryptPanel) drm.tabs.getComponentAt(0);
            p.sourcePathField.setText(film.getPath());
            p.sameDirCheckBox.setSelected(true);
            p.urlField.setText("ftp://127.0.0.1/auth.jsp");
            assertTrue(p.validateInput().startsWith(AppConfig2.getMessage("com.iptv.encrypt.ui.info.url")));

            p.urlField.setText("http://127.0.0.1/authserver.jsp");
            EncryptPanel.startEncrypt(p); // the encrypt button
            File out = dir.resolve("en_film.mkv").toFile();
            for (int i = 0; i < 200 && (p.encryptTask.isRunning() || !out.exists()); i++)
                Thread.sleep(50);
            assertFalse(p.encryptTask.isRunning());
            byte[] head = new byte[1024];
            try (RandomAccessFile f = new RandomAccessFile(out, "r")) {
                f.readFully(head);
            }
            String text = new String(head, StandardCharsets.ISO_8859_1);
            assertEquals("http://127.0.0.1/authserver.jsptime=5;rate=" + (int) (size * 8 * 1000 / 5000) / 1024,
                    text.substring(0, text.indexOf(0)));
            assertEquals(size, out.length());

            drm.tabs.setSelectedIndex(1); // the key table tab reloads
            assertEquals(1, drm.tabContent.table.getRowCount());
            drm.tabContent.table.setRowSelectionInterval(0, 0);
            Thread user = SyncSourceTest.onDialog(d ->
                    ((JOptionPane) d.getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
            ServerTablePanel.removeSelected(drm.tabContent); // the remove button
            user.join();
            assertEquals(0, drm.tabContent.table.getRowCount());
        } finally {
            db.delete();
            if (saved != null) Files.write(db.toPath(), saved);
            if (settings != null) Files.write(shared.toPath(), settings);
        }
    }

    @Test
    void aKeyTableThatCannotBeWrittenKeepsTheSource() throws Exception {
        File db = new File("snsencryptdb.dat"), log = new File("log");
        byte[] saved = db.exists() ? Files.readAllBytes(db.toPath()) : null;
        boolean hadLog = log.exists();
        File shared = new File("configureset.dat");
        byte[] settings = shared.exists() ? Files.readAllBytes(shared.toPath()) : null;
        try {
            db.delete();
            assertTrue(db.mkdir()); // a folder stands where the key table is written
            File film = dir.resolve("film.mkv").toFile();
            Files.write(film.toPath(), MatroskaProbeTest.mkv("matroska", 2000));
            MainPanel drm = new MainPanel(null, "drm");
            EncryptPanel p = (EncryptPanel) drm.tabs.getComponentAt(0);
            p.sourcePathField.setText(film.getPath());
            p.sameDirCheckBox.setSelected(true);
            p.deleteSourceCheckBox.setSelected(true);
            p.urlField.setText("http://127.0.0.1/authserver.jsp");
            Thread user = SyncSourceTest.onDialog(d ->
                    ((JOptionPane) d.getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
            EncryptPanel.startEncrypt(p); // the encrypt button, and yes to deleting the source
            user.join();
            File out = dir.resolve("en_film.mkv").toFile();
            for (int i = 0; i < 200 && (p.encryptTask.isRunning() || !out.exists()); i++)
                Thread.sleep(50);
            assertFalse(p.encryptTask.isRunning());
            assertTrue(film.exists(), "the source keeps the head that the key table could not");
        } finally {
            db.delete();
            if (saved != null) Files.write(db.toPath(), saved);
            if (settings != null) Files.write(shared.toPath(), settings);
            if (!hadLog) {
                new File(log, "encrypterror.txt").delete();
                log.delete();
            }
        }
    }

    @Test
    void closingTheRemoveQuestionKeepsTheKey() throws Exception {
        File db = new File("snsencryptdb.dat");
        byte[] saved = db.exists() ? Files.readAllBytes(db.toPath()) : null;
        try {
            try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(db))) { // as FileEncrypter keeps it
                o.writeObject(new HashMap<>(Map.of("md5:0123456789abcdef0123456789abcdef", new byte[1024])));
                o.writeObject(new HashMap<>());
            }
            MainPanel drm = new MainPanel(null, "drm");
            drm.tabs.setSelectedIndex(1);
            drm.tabContent.table.setRowSelectionInterval(0, 0);
            Thread user = SyncSourceTest.onDialog(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
            ServerTablePanel.removeSelected(drm.tabContent);
            user.join();
            assertEquals(1, drm.tabContent.table.getRowCount());
        } finally {
            db.delete();
            if (saved != null) Files.write(db.toPath(), saved);
        }
    }
}
