package unnamed;

/**
 * The Matroska CodecDecodeAll element (AA), a node of the schema tree.
 */
public final class CodecDecodeAllMessage extends NamedValue {
    public static final byte[] tagBytes = new byte[] { (byte) 0xAA };

    public CodecDecodeAllMessage() {
        name = "CodecDecodeAll";
        type = 3;
        data = tagBytes;
        flags = 4;
        setItems(null);
    }
}
