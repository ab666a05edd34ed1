/*
 * Fixed NamedValue subclass whose constructor sets its name, type 4, a shared two-byte data array,
 * flags 4 and null items.
 */
package unnamed;

public final class ChapterUIDBox extends NamedValue {
    private static byte[] chapterUidBytes = new byte[]{99, -60};

    public ChapterUIDBox() {
        this.name = "ChapterUID";
        this.type = 4;
        this.data = chapterUidBytes;
        this.flags = 4;
        this.setItems(null);
    }
}
