package unnamed;

import java.util.ArrayList;

/**
 * The Matroska AttachedFile element (61 A7), a node of the schema tree.
 */
public final class AttachmentItem extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x61, (byte) 0xA7 };

    public AttachmentItem() {
        name = "AttachedFile";
        type = 2;
        data = ID;
        flags = 1;
        setItems(new ArrayList());
        getItemsInternal().add(new FileDescriptor());
        getItemsInternal().add(new FileMimeTypeElement());
        getItemsInternal().add(new FileDataPacket());
    }
}
