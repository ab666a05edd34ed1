package unnamed;

/**
 * The Matroska FlagInterlaced element (9A), a node of the schema tree.
 */
public final class FlagInterLacedElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x9A };

    public FlagInterLacedElement() {
        name = "FlagInterlaced";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
