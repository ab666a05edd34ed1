/*
 * Fixed NamedValue descriptor named CueClusterPosition: type 4, flags 4, no items, and a one-byte
 * payload.
 */
package unnamed;

/**
 * Represents the CueClusterPosition descriptor
 * 
 */
public final class CuePointDescriptor extends NamedValue
{

	private static byte[] payload = new byte[]
	{ (byte) 0xF1
	};

	public CuePointDescriptor()
	{
		name = "CueClusterPosition";
		type = 4;
		data = payload;
		flags = 4;
		setItems(null);
	}
}
