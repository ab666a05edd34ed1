package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The download folder and the disk list on this machine (Linux: the home directory). */
class PlatformTest {
    private final String realHome = System.getProperty("user.home");

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", realHome);
    }

    @Test
    void storageFolderAndDiskListAreInTheHomeDirectory(@TempDir Path home) {
        System.setProperty("user.home", home.toString());
        Object[][] disks = PlatformFactory.getInstance().getDriver().getRows();
        assertEquals(1, disks.length);
        assertEquals(home.toString(), disks[0][0]);
        assertTrue((Integer) disks[0][1] > 0);

        File dir = FormatUtil.getStorageDir();
        assertEquals(home.resolve("snstemp/share").toFile(), dir);
        assertTrue(dir.isDirectory());
    }

    @Test
    void missingHomeGivesNoDiskAndNoFolder(@TempDir Path tmp) {
        System.setProperty("user.home", tmp.resolve("gone").toString());
        assertEquals(0, PlatformFactory.getInstance().getDriver().getRows().length);
        assertNull(FormatUtil.getStorageDir());
    }

    @Test
    void freeingSpaceDeletesFilesUntilEnoughIsFree(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("old.sns"), new byte[10]);
        DiskSpaceManager disks = new ShareDirectoryProvider();
        assertTrue(disks.ensureFreeSpace(dir.toFile(), 0));
        assertTrue(Files.exists(dir.resolve("old.sns")));
        assertFalse(disks.ensureFreeSpace(dir.toFile(), Integer.MAX_VALUE));
        assertFalse(Files.exists(dir.resolve("old.sns")));
    }
}
