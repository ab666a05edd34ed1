package unnamed;

/**
 * Represents the CuePoint descriptor
 * 
 */
public final class CuePointDescriptor extends NamedValue
{

	private static byte[] payload = new byte[]
	{ (byte) 0xF1
	};

	/**
	 * Fixed descriptor: type 4, flags 4, no items, and a one-byte payload shared by every
	 * instance.
	 */
	public CuePointDescriptor()
	{
		name = "CuePoint";
		type = 4;
		data = payload;
		flags = 4;
		setItems(null);
	}
}
