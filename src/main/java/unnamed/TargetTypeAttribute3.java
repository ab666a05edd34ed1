package unnamed;

/**
 * The Matroska TagTrackUID element (63 C5), a node of the schema tree.
 */
public final class TargetTypeAttribute3 extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x63, (byte) 0xC5 };

    public TargetTypeAttribute3() {
        name = "TagTrackUID";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
