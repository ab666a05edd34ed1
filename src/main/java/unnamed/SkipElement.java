package unnamed;

/**
 * The Matroska Channels element (9F), a node of the schema tree.
 */
public final class SkipElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x9F };

    public SkipElement() {
        name = "Channels";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
