/*
 * Defines the DateUTC element descriptor: a fixed two-byte type id, type code 2, flags 8 and no
 * child items.
 */
package unnamed;

public final class DateUtcTag extends NamedValue
{
    public static final byte[] typeId;
    
    public DateUtcTag() {
        super();
        this.name = "DateUTC";
        this.type = 2;
        this.data = DateUtcTag.typeId;
        this.flags = 8;
        this.setItems(null);
    }
    
    static {
        typeId = new byte[] { 68, 97 };
    }
}
