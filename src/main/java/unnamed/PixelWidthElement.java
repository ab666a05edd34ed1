package unnamed;

/**
 * Single-byte tag, with type 4 and flags 4.
 */
public final class PixelWidthElement extends NamedValue
{
	public static final byte[] WIDTH_TAG = new byte[] { (byte) 0xb0 };
	/**
	 * -1 until setPixelWidth is called.
	 */
	private long pixelWidth = -1;

	public PixelWidthElement()
	{
		super();

		this.name = "PixelWidth";
		this.type = 4;
		this.data = WIDTH_TAG;
		this.flags = 4;
		this.setItems(null);
	}

	/**
	 * @return the pixelWidth
	 */
	public final long getPixelWidth()
	{
		return pixelWidth;
	}

	/**
	 * @param pixelWidth
	 *            the pixelWidth to set
	 */
	public final void setPixelWidth(long pixelWidth)
	{
		this.pixelWidth = pixelWidth;
	}
}
