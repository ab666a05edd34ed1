/*
 * Defines the PixelHeight named value with a one-byte tag, type 4 and flags 4, and holds a height
 * that stays -1 until setPixelHeight stores one.
 */
package unnamed;

public final class PixelHeightAttribute extends NamedValue
{
	public static final byte[] HEIGHT_TAG = new byte[] { (byte) 0xba };
	private long pixelHeight = -1;

	public PixelHeightAttribute()
	{
		super();

		this.name = "PixelHeight";
		this.type = 4;
		this.data = HEIGHT_TAG;
		this.flags = 4;
		this.setItems(null);
	}

	/**
	 * @return the pixelHeight
	 */
	public final long getPixelHeight()
	{
		return pixelHeight;
	}

	/**
	 * @param pixelHeight
	 *            the pixelHeight to set
	 */
	public final void setPixelHeight(long pixelHeight)
	{
		this.pixelHeight = pixelHeight;
	}
}
