package unnamed;

/**
 * The Matroska FlagLacing element (9C), a node of the schema tree.
 */
public final class FlagLacingElement extends NamedValue {
    public static final byte[] DATA = new byte[] { (byte) 0x9C };

    public FlagLacingElement() {
        name = "FlagLacing";
        type = 3;
        data = DATA;
        flags = 4;
        setItems(null);
    }
}
