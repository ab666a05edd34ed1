package unnamed;

import java.util.ArrayList;

/**
 * The Matroska ChapterAtom element (B6), a node of the schema tree.
 */
public final class MonitorAttribute extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0xB6 };

    public MonitorAttribute() {
        name = "ChapterAtom";
        type = 3;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new ChapterUidMsg());
        getItemsInternal().add(new ChapterFlagHiddenOption());
        getItemsInternal().add(new ChapterFlagSetting());
        getItemsInternal().add(new ChapterSegmentInfo());
        getItemsInternal().add(new ChapterSegmentEditionUidElement());
        getItemsInternal().add(new ChapterTracksBox());
        getItemsInternal().add(new ChapterDisplayTag());
    }
}
