/*
 * Describes the EBML element named FlagForced by setting the inherited NamedValue fields to its
 * two-byte ID, type 3, flags 0x04 and no child items.
 */
package unnamed;

/**
 * Ebml structure.
 */
public final class ForcedFlagElement extends NamedValue {
    public static final byte idBytes[] = new byte[]{(byte) 0x55, (byte) 0xaa};

    public ForcedFlagElement() {
        super();
        this.name = "FlagForced";
        this.type = 3;
        this.data = idBytes;
        this.flags = 0x04;
        setItems(null);
    }
}
