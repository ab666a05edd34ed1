package unnamed;

/**
 * The Matroska CueTime element (B3), a node of the schema tree.
 */
public final class CueTimeElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0xB3 };

    public CueTimeElement() {
        name = "CueTime";
        type = 3;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
