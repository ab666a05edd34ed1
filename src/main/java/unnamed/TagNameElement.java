package unnamed;

/**
 * The Matroska TagName element (45 A3), a node of the schema tree.
 */
public final class TagNameElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x45, (byte) 0xA3 };

    public TagNameElement() {
        name = "TagName";
        type = 4;
        data = ID;
        flags = 7;
        setItems(null);
    }
}
