package unnamed;

/**
 * The Matroska TagEditionUID element (63 C9), a node of the schema tree.
 */
public final class TargetTypeAttribute4 extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x63, (byte) 0xC9 };

    public TargetTypeAttribute4() {
        name = "TagEditionUID";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
