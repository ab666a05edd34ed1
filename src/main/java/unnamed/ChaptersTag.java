package unnamed;

import java.util.ArrayList;

/**
 * The Matroska Chapters element (10 43 A7 70), a node of the schema tree.
 */
public final class ChaptersTag extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x10, (byte) 0x43, (byte) 0xA7, (byte) 0x70 };

    public ChaptersTag() {
        name = "Chapters";
        type = 1;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new EditionEntry());
    }
}
