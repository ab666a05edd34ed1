package unnamed;

import java.util.ArrayList;

/**
 * The Matroska BlockGroup element (A0), a node of the schema tree.
 */
public final class BlockGroupAttribute extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0xA0 };

    public BlockGroupAttribute() {
        name = "BlockGroup";
        type = 2;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new BlockAttribute());
    }
}
