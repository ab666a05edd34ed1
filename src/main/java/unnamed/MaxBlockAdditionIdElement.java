/*
 * Describes the EBML element named MaxBlockAdditionID by setting the inherited NamedValue fields
 * to its two-byte ID, type 3, flags 0x04 and no child items.
 */
package unnamed;

/**
 * Ebml Structure.
 */
public final class MaxBlockAdditionIdElement extends NamedValue {
    public static final byte idBytes[] = new byte[]{(byte) 0x55, (byte) 0xee};

    public MaxBlockAdditionIdElement() {
        super();
        this.name = "MaxBlockAdditionID";
        this.type = 3;
        this.data = idBytes;
        this.flags = 0x04;
        setItems(null);
    }
}
