package unnamed;

/**
 * The Matroska CodecName element (25 86 88), a node of the schema tree.
 */
public final class CodecNameOption extends NamedValue {
    public static final byte[] magicBytes = new byte[] { (byte) 0x25, (byte) 0x86, (byte) 0x88 };

    public CodecNameOption() {
        name = "CodecName";
        type = 3;
        data = magicBytes;
        flags = 7;
        setItems(null);
    }
}
