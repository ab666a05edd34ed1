package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/** The text lookup, the settings files and the resource container, as the program reads them. */
class ConfigTest {

    @Test
    void textsComeFromTheEditionsBundleAndAMissingKeyStandsForItself() {
        assertEquals("退出", AppConfig2.getMessage("ui.trayicon.exit"));
        assertEquals(AppConfig2.getMessage("sns.title"), AppConfig2.appTitle);
        // a key that holds "=" and a value with the xxx marker the callers replace
        assertEquals("生成删除地址：", AppConfig2.getMessage("com.sns.app.scan.createdeleteurl="));
        assertEquals("正在扫描 a.rmvb",
                AppConfig2.getMessage("com.iptv.ui.std.scan").replace(AppConfig2.defaultId, "a.rmvb"));
        // AuthCodeDialog shows an unknown server code as it came; FileListTableModel's blank headers
        assertEquals("7", AppConfig2.getMessage("7"));
        assertEquals("", AppConfig2.getMessage(""));
    }

    @Test
    void aSettingIsWrittenToItsFileAndTheAccountsFileWins() throws Exception {
        File shared = new File("configureset.dat");
        byte[] saved = Files.readAllBytes(shared.toPath());
        File home = new File("configure/cfgtest");
        try {
            AppConfig2.setConfig(AppConfig2.moviesUrlKey, "http://127.0.0.1/films/", true);
            Properties onDisk = new Properties();
            try (FileInputStream in = new FileInputStream(shared)) {
                onDisk.load(in);
            }
            assertEquals("http://127.0.0.1/films/", onDisk.getProperty("moviesurl"));
            assertEquals("http://127.0.0.1/films/", AppConfig2.getConfig(AppConfig2.moviesUrlKey));

            // configure/<sn>/<sn>set.dat holds the account's own settings
            SnsHome.setupHomeDir("cfgtest");
            try (FileOutputStream out = new FileOutputStream(new File(home, "cfgtestset.dat"))) {
                out.write("moviesurl=http\\://127.0.0.1/mine/\n".getBytes());
            }
            assertEquals("http://127.0.0.1/mine/", AppConfig2.getConfig(AppConfig2.moviesUrlKey));
            assertNull(AppConfig2.getConfig("nosuchsetting"));
        } finally {
            Files.write(shared.toPath(), saved);
            new File(home, "cfgtestset.dat").delete();
            home.delete();
            home.getParentFile().delete();
            System.clearProperty("SNS_HOME");
        }
    }

    @Test
    void imagesAndBytesComeFromResourceDat() {
        ImageIcon icon = AppConfig2.loadImage("main/video-normal.gif");
        assertEquals(16, icon.getIconWidth());
        assertNotNull(icon.getImage());
        assertEquals(0, AppConfig2.loadBytes("phone/videodata.dat").length);
        assertNull(AppConfig2.loadImage("main/nosuch.gif"));
    }
}
