package unnamed;

/**
 * The Matroska ChapterTrackNumber element (89), a node of the schema tree.
 */
public final class ChapterTrack extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x89 };

    public ChapterTrack() {
        name = "ChapterTrackNumber";
        type = 5;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
