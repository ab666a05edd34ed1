package unnamed;

/**
 * The Matroska PixelCropLeft element (54 CC), a node of the schema tree.
 */
public final class PixelCropLeftElement extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x54, (byte) 0xCC };

    public PixelCropLeftElement() {
        name = "PixelCropLeft";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
