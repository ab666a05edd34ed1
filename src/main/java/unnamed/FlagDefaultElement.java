package unnamed;

/**
 * The Matroska FlagDefault element (88), a node of the schema tree.
 */
public final class FlagDefaultElement extends NamedValue {
    public static final byte[] DEFAULT_FLAG = new byte[] { (byte) 0x88 };

    public FlagDefaultElement() {
        name = "FlagDefault";
        type = 3;
        data = DEFAULT_FLAG;
        flags = 4;
        setItems(null);
    }
}
