package unnamed;

/**
 * The Matroska Position element (A7), a node of the schema tree.
 */
public final class PositionColumn extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0xA7 };

    public PositionColumn() {
        name = "Position";
        type = 2;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
