package unnamed;

/**
 * The Matroska ContentCompAlgo element (42 54), a node of the schema tree.
 */
public final class ContentCompAlgoChunk extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x42, (byte) 0x54 };

    public ContentCompAlgoChunk() {
        name = "ContentCompAlgo";
        type = 6;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
