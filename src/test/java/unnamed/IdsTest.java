package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** M4: the 16-byte transaction ids, their byte and text forms. */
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
        assertTrue(text.endsWith("0xFF "), text);
        assertNotEquals(UniqueId.create(), UniqueId.fromBytes(bytes));
    }
}
