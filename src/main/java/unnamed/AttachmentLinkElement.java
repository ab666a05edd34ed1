package unnamed;

/**
 * The Matroska AttachmentLink element (74 46), a node of the schema tree.
 */
public final class AttachmentLinkElement extends NamedValue {
    public static final byte[] LINK_BYTES = new byte[] { (byte) 0x74, (byte) 0x46 };

    public AttachmentLinkElement() {
        name = "AttachmentLink";
        type = 3;
        data = LINK_BYTES;
        flags = 4;
        setItems(null);
    }
}
