/*
 * Defines the SegmentFilename element descriptor: a fixed two-byte type id, type code 2, flags 6
 * and no child items.
 */
package unnamed;

public final class SegmentFilenameTag extends NamedValue
{
    public static final byte[] typeId;
    
    public SegmentFilenameTag() {
        super();
        this.name = "SegmentFilename";
        this.type = 2;
        this.data = SegmentFilenameTag.typeId;
        this.flags = 6;
        this.setItems(null);
    }
    
    static {
        typeId = new byte[] { 115, -124 };
    }
}
