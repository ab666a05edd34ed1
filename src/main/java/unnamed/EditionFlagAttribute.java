package unnamed;

/**
 * The Matroska EditionFlagDefault element (45 DB), a node of the schema tree.
 */
public final class EditionFlagAttribute extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x45, (byte) 0xDB };

    public EditionFlagAttribute() {
        name = "EditionFlagDefault";
        type = 3;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
