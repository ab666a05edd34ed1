package unnamed;

import java.util.ArrayList;

/**
 * The Matroska Tag element (73 73), a node of the schema tree.
 */
public final class TagElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x73, (byte) 0x73 };

    public TagElement() {
        name = "Tag";
        type = 2;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new TargetList());
        getItemsInternal().add(new SimpleTagDefinition());
    }
}
