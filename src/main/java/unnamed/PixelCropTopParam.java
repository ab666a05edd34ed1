package unnamed;

/**
 * PixelCropTop 字段描述
 *
 */
public final class PixelCropTopParam extends NamedValue
{
    /**
     * Public and shared; data in every instance refers to this same array.
     */
    public static final byte[] headerBytes = new byte[] {(byte)0x54, (byte)0xbb};

    public PixelCropTopParam ()
    {
        name = "PixelCropTop";
        type = 0x4;
        data = headerBytes;
	    flags = 0x4;

	    setItems (null);
    }
}
