package unnamed;

/**
 * The Matroska TrackNumber element (D7), a node of the schema tree.
 */
public final class TrackNumberField extends NamedValue {
    public static final byte[] trackNumberTag = new byte[] { (byte) 0xD7 };

    public TrackNumberField() {
        name = "TrackNumber";
        type = 3;
        data = trackNumberTag;
        flags = 4;
        setItems(null);
    }
}
