package unnamed;

/**
 * The Matroska EBMLReadVersion element (42 F7), a node of the schema tree.
 */
public final class EbmlReadVersionElement extends NamedValue {
    public static final byte[] ebmlReadVersionId = new byte[] { (byte) 0x42, (byte) 0xF7 };

    public EbmlReadVersionElement() {
        name = "EBMLReadVersion";
        type = 1;
        data = ebmlReadVersionId;
        flags = 4;
        setItems(null);
    }
}
