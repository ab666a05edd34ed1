package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** param.dat as IpRegionLoader writes it (serialized map, then Compressor) and FileUtil reads it. */
class PlatformParamTest {

    @Test
    void paramFileReadsBackAndABrokenOneGivesNoMap(@TempDir Path dir) throws Exception {
        HashMap map = new HashMap();
        map.put("ipdis", new byte[] { 1, 2 });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(map);
        out.close();
        byte[] packed = Compressor.a(bytes.toByteArray(), 0x00);
        File param = dir.resolve("param.dat").toFile();
        Files.write(param.toPath(), packed);
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) FileUtil.loadMap(param).get("ipdis"));

        Files.write(param.toPath(), Arrays.copyOf(packed, packed.length / 2));
        assertNull(FileUtil.loadMap(param));
        assertNull(FileUtil.loadMap(dir.resolve("none").toFile()));
    }
}
