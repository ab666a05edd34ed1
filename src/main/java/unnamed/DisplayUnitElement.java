package unnamed;

/**
 * The Matroska DisplayUnit element (54 B2), a node of the schema tree.
 */
public final class DisplayUnitElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x54, (byte) 0xB2 };

    public DisplayUnitElement() {
        name = "DisplayUnit";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
