/*
 * Preset NamedValue named ChapterSegmentUID, with type 4, flags 7, a shared two-byte data array
 * and no items.
 */
package unnamed;

public final class ChapterSegmentInfo
        extends NamedValue {
    private static byte[] keyBytes = {110, 103};

    public ChapterSegmentInfo() {
        this.name = "ChapterSegmentUID";
        this.type = 4;
        this.data = keyBytes;
        this.flags = 7;
    	setItems(null);
    }
}
