package unnamed;

public final class AttachmentUidElement extends NamedValue {

    /**
     * Every instance's data refers to this one array, so changing it affects all.
     */
    private static byte[] ATTACHMENT_TAG = new byte[] { (byte) 0x63, (byte) 0xC6 };

    public AttachmentUidElement() {

        name = "AttachmentUID";

        type = 4;

        data = ATTACHMENT_TAG;

        flags = 4;

        setItems(null);
    }
}
