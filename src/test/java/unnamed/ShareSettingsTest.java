package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X1: files added through the share dialog are hashed into the account's share store. */
class ShareSettingsTest {
    @TempDir
    Path dir;

    @Test
    void addedFilesAreHashedStoredReadBackAndRemovedAndAChangedFileIsFoundOut() throws Exception {
        File home = dir.resolve("acct").toFile();
        SessionContext ctx = new SessionContext();
        ShareStore store = new ShareStore(ctx, home);
        ctx.setCallback(store);
        FileCache2.getInstance().session = ctx;
        byte[] data = new byte[150 * 1024];
        new Random(1).nextBytes(data);
        File a = dir.resolve("a.mkv").toFile(), b = dir.resolve("b.rmvb").toFile();
        Files.write(a.toPath(), data);
        Files.write(b.toPath(), new byte[] {1, 2, 3});

        // the add button's dialog, as ShareFilePanel.addContent opens it, once shown
        ShareDialog dialog = new ShareDialog((Frame) null, "share", true, 0, FileCache2.getInstance().getSelf());
        dialog.shareList.table.getRowSorter().toggleSortOrder(2); // a click on the name column's header
        PublishDialog add = new PublishDialog(dialog, "add", true, dialog.shareList);
        add.setFiles(new File[] {a, b});
        new ScanThread(add).run();

        StringBuilder md5 = new StringBuilder("md5:");
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", x));
        assertEquals(md5.toString(), store.getShareKey(a));
        assertEquals(2, store.getShareCount());
        assertEquals(2, dialog.shareList.table.getRowCount());
        File c = dir.resolve("c.rm").toFile(); // a file as the scan adds each one, before its folder reload
        Files.write(c.toPath(), new byte[] {4});
        dialog.shareList.addEntry(store.addShareFromFile(c));
        assertEquals(3, dialog.shareList.table.getRowCount());
        assertTrue(new File(home, "share/shares.ser").length() > 0);

        // after a restart the store reads the shares back; a file changed since is found out
        ShareStore again = new ShareStore(new SessionContext(), home);
        assertEquals(md5.toString(), again.getShareKey(a));
        assertTrue(again.hasIntactCopy(a));
        data[0]++;
        Files.write(a.toPath(), data);
        assertFalse(again.hasIntactCopy(a));
        FileCache2.getInstance().session = ctx; // a store made takes the session over; back to the first

        // removal through the panel (the remove button)
        dialog.shareList.table.selectAll();
        dialog.shareList.removeSelectedEntries();
        assertEquals(0, store.getShareCount());
        assertEquals(0, new ShareStore(new SessionContext(), home).getShareCount());
    }
}
