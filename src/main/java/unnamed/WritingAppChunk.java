package unnamed;

/**
 * The Matroska WritingApp element (57 41), a node of the schema tree.
 */
public final class WritingAppChunk extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x57, (byte) 0x41 };

    public WritingAppChunk() {
        name = "WritingApp";
        type = 2;
        data = ID;
        flags = 7;
        setItems(null);
    }
}
