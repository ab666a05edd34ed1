package unnamed;

import java.util.ArrayList;

/**
 * Element definition "SimpleTag" whose child definitions are the five items added below, in the
 * order given.
 */
public final class SimpleTagDefinition extends NamedValue {
    public SimpleTagDefinition() {
        super();
        
        this.name = "SimpleTag";
        this.type = 3;
        this.data = tagBytes;
        this.flags = 1;
        this.setItems(new ArrayList());
        
        this.getItemsInternal().add(new TagNameElement());
        this.getItemsInternal().add(new LanguageTag());
        this.getItemsInternal().add(new OriginalTagElement());
        this.getItemsInternal().add(new TagStringBox());
        this.getItemsInternal().add(new SimpleTagBinaryTag());
    }
    
    private static byte[] tagBytes = new byte[]{0x67, (byte)0xC8};
}
