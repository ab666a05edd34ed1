package unnamed;

/**
 * The Matroska EBMLMaxIDLength element (42 F2), a node of the schema tree.
 */
public final class EbmlMaxIdLengthElement extends NamedValue {
    public static final byte[] ID_BYTES = new byte[] { (byte) 0x42, (byte) 0xF2 };

    public EbmlMaxIdLengthElement() {
        name = "EBMLMaxIDLength";
        type = 1;
        data = ID_BYTES;
        flags = 4;
        setItems(null);
    }
}
