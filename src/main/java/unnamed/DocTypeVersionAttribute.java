package unnamed;

/**
 * The Matroska DocTypeVersion element (42 87), a node of the schema tree.
 */
public final class DocTypeVersionAttribute extends NamedValue {
    public static final byte[] VERSION_BYTES = new byte[] { (byte) 0x42, (byte) 0x87 };

    public DocTypeVersionAttribute() {
        name = "DocTypeVersion";
        type = 1;
        data = VERSION_BYTES;
        flags = 4;
        setItems(null);
    }
}
