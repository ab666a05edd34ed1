package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M4: the 16-byte transaction ids, the 64-byte Uuid and the 350-byte MD5 share records. */
class IdsTest {

    @Test
    void uniqueIdSurvivesItsBytesAndPrintsThemAsHex() {
        UniqueId id = UniqueId.create();
        UniqueId back = UniqueId.fromBytes(id.getBytes().clone());
        assertEquals(id, back);
        assertEquals(id.hashCode(), back.hashCode());

        byte[] bytes = new byte[16];
        bytes[0] = 0x0a;
        bytes[15] = (byte) 0xff;
        String text = UniqueId.fromBytes(bytes).toString();
        assertTrue(text.startsWith("0x0A 0x00 "), text);
        assertTrue(text.endsWith("0xFF"), text);
        assertNotEquals(UniqueId.create(), UniqueId.fromBytes(bytes));
    }

    @Test
    void uuidSurvivesItsTextForms() {
        Uuid group = new Uuid("31E715F9BD5D4373A419D539AE30259F03");
        assertEquals("31E715F9BD5D4373A419D539AE30259F02", group.getValue());
        assertEquals("urn:sns:uuid-31E715F9BD5D4373A419D539AE30259F02", group.toString());
        assertEquals(SequencedItem.key, group.getValue());
        assertEquals(group, new Uuid(group.getValue()));

        UUID random = UUID.fromString(Uuid.generateRandom().toString());
        assertEquals(4, random.version());
        assertEquals(2, random.variant());
        Uuid made = new Uuid();
        assertEquals(made, new Uuid(made.getValue()));

        // the value leaves out trailing zero bytes; they come back
        Uuid shortValue = new Uuid("1234" + "0".repeat(28) + "02");
        assertEquals("123402", shortValue.getValue());
        assertEquals(shortValue, new Uuid("123402"));
    }

    @Test
    void md5RecordSurvivesItsBytes(@TempDir File dir) throws Exception {
        File film = new File(dir, "film.rmvb");
        Files.write(film.toPath(), new byte[70000]);
        String md5 = "md5:0123456789abcdef0123456789abcdef";
        Md5FileInfo info = new Md5FileInfo(".dat", film, md5, Md5FileInfo.DEFAULT_STATE);

        byte[] record = info.toBytes();
        assertEquals(350, record.length);
        Md5FileInfo back = new Md5FileInfo(record);
        assertEquals(".dat", back.getName());
        assertEquals(md5, back.getHash());
        assertEquals(70000L, back.getSize());
        assertEquals(Md5FileInfo.DEFAULT_STATE, back.getState());
        assertEquals(film.getAbsoluteFile(), back.getFile());
        assertTrue(back.isIntact());
        assertSame(back, back.matches(Pattern.compile("89ab"), "name"));
        assertNull(back.matches(Pattern.compile("89ab"), "size"));

        // a file that changed length, or is gone, no longer matches its record
        Files.write(film.toPath(), new byte[10]);
        assertFalse(back.isIntact());
        assertTrue(film.delete());
        assertNull(new Md5FileInfo(record).getFile());
    }
}
