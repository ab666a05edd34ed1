/*
 * Describes an element named FileMimeType with a fixed two-byte id, type 3 and flags 6, and sets
 * its items to null rather than to a list.
 */
package unnamed;

public final class FileMimeTypeElement extends NamedValue {
    private static byte[] fileMimeTypeId;

    public FileMimeTypeElement() {
        this.name = "FileMimeType";
        this.type = 3;
        this.data = FileMimeTypeElement.fileMimeTypeId;
        this.flags = 6;
        this.setItems(null);
    }

    static {
        FileMimeTypeElement.fileMimeTypeId = new byte[]{70, 96};
    }
}
