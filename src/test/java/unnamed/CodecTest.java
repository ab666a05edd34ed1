package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The byte codecs that the whois record and the auth reply rest on. */
class CodecTest {

    @Test
    void whoisRecordTakesTheRangeStartAndTheOperator() {
        WhoisInfo info = new WhoisInfo("inetnum:  1.2.3.0 - 1.2.3.255\nmnt-lower: MAINT-CNC-BJ\n", "1.2.3.4");
        assertEquals(0x01020300L, info.getAddressValue());
        assertEquals("CNC", info.getOperator());
        assertEquals("BJ", info.getMaintainer());
        assertTrue(info.isValid());

        WhoisInfo bad = new WhoisInfo("inetnum:  1.2.300.0 - 1.2.3.255\nmnt-by: MAINT-X\n", "1.2.3.4");
        assertEquals(0L, bad.getAddressValue());
        assertEquals("unknown", bad.getOperator());
        assertFalse(bad.isValid());
    }

    @Test
    void authAlphabetDecodesItsOwnDigitsAndStopsAtThePad() {
        Base64Alphabet b64 = new Base64Alphabet();
        assertArrayEquals("snsok".getBytes(), b64.decode("c25zb2s*"));
        assertArrayEquals(new byte[] { (byte) 0xfb, (byte) 0xff }, b64.decode("-_8*ignored"));
        assertArrayEquals("snsok".getBytes(), b64.decode("c25z\r\nb2s"));
    }
}
