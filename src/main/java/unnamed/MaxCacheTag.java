/*
 * Defines the MaxCache element descriptor: a fixed two-byte type id, type code 3, flags 4 and no
 * child items.
 */
package unnamed;

public final class MaxCacheTag extends NamedValue
{
    public static final byte[] typeId;
    
    public MaxCacheTag() {
        super();
        this.name = "MaxCache";
        this.type = 3;
        this.data = MaxCacheTag.typeId;
        this.flags = 4;
        this.setItems(null);
    }
    
    static {
        typeId = new byte[] { 109, -8 };
    }
}
