/*
 * Builds a fixed NamedValue named "EditionEntry" with type 2, flags 1, the MAGIC bytes as data and
 * five child attributes appended in a set order.
 */
package unnamed;

import java.util.ArrayList;

public final class EditionEntry extends NamedValue 
{
    private static byte[] MAGIC = {0x45, (byte)0xB9};
    
    public EditionEntry(){
        this.name = "EditionEntry";
        this.type = 2;
        this.data = MAGIC;
        this.flags = 1;
        this.setItems(new ArrayList());
        
        this.getItemsInternal().add(new EditionUidAttribute());
        this.getItemsInternal().add(new HiddenEditionFlagChunk());
        this.getItemsInternal().add(new EditionFlagAttribute());
        this.getItemsInternal().add(new MD5Attribute());
        this.getItemsInternal().add(new MonitorAttribute());
    }
}
