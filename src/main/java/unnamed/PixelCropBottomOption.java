package unnamed;

/**
 * The Matroska PixelCropBottom element (54 AA), a node of the schema tree.
 */
public final class PixelCropBottomOption extends NamedValue {
    public static final byte[] ID = new byte[] { (byte) 0x54, (byte) 0xAA };

    public PixelCropBottomOption() {
        name = "PixelCropBottom";
        type = 4;
        data = ID;
        flags = 4;
        setItems(null);
    }
}
