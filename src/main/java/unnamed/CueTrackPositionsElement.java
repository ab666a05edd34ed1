package unnamed;

import java.util.ArrayList;

/**
 * The Matroska CueTrackPositions element (B7), a node of the schema tree.
 */
public final class CueTrackPositionsElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0xB7 };

    public CueTrackPositionsElement() {
        name = "CueTrackPositions";
        type = 3;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new CuePointDescriptor());
    }
}
