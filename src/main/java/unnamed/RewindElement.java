package unnamed;

/**
 * The Matroska BitDepth element (62 64), a node of the schema tree.
 */
public final class RewindElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x62, (byte) 0x64 };

    public RewindElement() {
        name = "BitDepth";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
