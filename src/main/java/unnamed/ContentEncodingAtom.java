/*
 * Fixed NamedValue subclass whose constructor sets its name, type 5, a shared two-byte data array,
 * flags 4 and null items.
 */
package unnamed;

public final class ContentEncodingAtom extends NamedValue {
    private static byte[] contentEncodingBytes = new byte[]{80, 51};

    public ContentEncodingAtom() {
        this.name = "ContentEncodingType";
        this.type = 5;
        this.data = contentEncodingBytes;
        this.flags = 4;
        this.setItems(null);
    }
}
