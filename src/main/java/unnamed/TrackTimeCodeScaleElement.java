package unnamed;

/**
 * The Matroska TrackTimecodeScale element (23 31 4F), a node of the schema tree.
 */
public final class TrackTimeCodeScaleElement extends NamedValue {
    public static final byte[] DATA = new byte[] { (byte) 0x23, (byte) 0x31, (byte) 0x4F };

    public TrackTimeCodeScaleElement() {
        name = "TrackTimecodeScale";
        type = 3;
        data = DATA;
        flags = 5;
        setItems(null);
    }
}
