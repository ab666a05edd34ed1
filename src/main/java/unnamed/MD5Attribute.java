package unnamed;

/**
 * The Matroska EditionFlagOrdered element (45 DD), a node of the schema tree.
 */
public final class MD5Attribute extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x45, (byte) 0xDD };

    public MD5Attribute() {
        name = "EditionFlagOrdered";
        type = 3;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
