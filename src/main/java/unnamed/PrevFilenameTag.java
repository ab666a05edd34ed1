/*
 * Defines the PrevFilename element descriptor: a fixed three-byte type id, type code 2, flags 6
 * and no child items.
 */
package unnamed;

public final class PrevFilenameTag extends NamedValue
{
    public static final byte[] typeId;
    
    public PrevFilenameTag() {
        super();
        this.name = "PrevFilename";
        this.type = 2;
        this.data = PrevFilenameTag.typeId;
        this.flags = 6;
        this.setItems(null);
    }
    
    static {
        typeId = new byte[] { 60, -125, -85 };
    }
}
