package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M3: the first 1024 bytes of a protected file: the DRM server, time= and rate=. */
class ProtectedHeaderTest {

    private static File write(File dir, String name, String head) throws IOException {
        byte[] data = new byte[4096];
        System.arraycopy(head.getBytes(), 0, data, 0, head.length());
        data[2000] = 0x2e;
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    void headerGivesDurationRateAndServer(@TempDir File dir) throws IOException {
        File film = write(dir, "film.rmvb", "http://localhost:8080/drm/auth/time=125;rate=48");
        assertTrue(FileHeaderUtil.isHttpFile(film.getPath()));
        assertArrayEquals(new int[] { 125, 48 }, FileHeaderUtil.getDurationRate(film));
        assertEquals("http://localhost:8080/drm/auth", FileHeaderUtil.getTimeBase(film.getPath()));
    }

    @Test
    void fileWithoutTheHeaderIsRefused(@TempDir File dir) throws IOException {
        File plain = write(dir, "plain.rmvb", ".RMF");
        assertFalse(FileHeaderUtil.isHttpFile(plain.getPath()));
        assertNull(FileHeaderUtil.getTimeBase(plain.getPath()));
        assertFalse(FileHeaderUtil.isHttpFile(new File(dir, "gone.rmvb").getPath()));

        // "http" without time= and rate= is the encrypter's DES head: its key is blank, so no values
        File sealed = write(dir, "sealed.mkv", "http\u0001\u0002\u0003\u0004");
        assertNull(FileHeaderUtil.getTimeBase(sealed.getPath()));
        assertNull(FileHeaderUtil.getDurationRate(sealed));
        assertNull(FileHeaderUtil.getDurationRate(write(dir, "half.rmvb", "http://localhost/drm/time=125")));
    }
}
