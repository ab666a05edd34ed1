package unnamed;

/**
 * The Matroska TagChapterUID element (63 C4), a node of the schema tree.
 */
public final class TargetTypeAttribute5 extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x63, (byte) 0xC4 };

    public TargetTypeAttribute5() {
        name = "TagChapterUID";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
