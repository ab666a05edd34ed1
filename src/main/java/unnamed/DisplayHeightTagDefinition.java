package unnamed;

/**
 * Leaf definition "DisplayHeight"; null items means it has no children.
 */
public final class DisplayHeightTagDefinition extends NamedValue {
    public DisplayHeightTagDefinition() {
        super();
        
        this.name = "DisplayHeight";
        this.type = 4;
        this.data = tagBytes;
        this.flags = 4;
        this.setItems(null);
    }
    
    public final static byte[] tagBytes = new byte[]{(byte)0x54
            ,(byte)0xBA};
}
