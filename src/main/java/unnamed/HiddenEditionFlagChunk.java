package unnamed;

/**
 * The Matroska EditionFlagHidden element (45 BD), a node of the schema tree.
 */
public final class HiddenEditionFlagChunk extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x45, (byte) 0xBD };

    public HiddenEditionFlagChunk() {
        name = "EditionFlagHidden";
        type = 3;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
