package unnamed;

/**
 * The Matroska FlagEnabled element (B9), a node of the schema tree.
 */
public final class FlagEnabledElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0xB9 };

    public FlagEnabledElement() {
        name = "FlagEnabled";
        type = 3;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
