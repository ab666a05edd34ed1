/*
 * Fixed NamedValue descriptor named TrackType: type 3, flags 4, no items, and a one-byte shared
 * payload.
 */
package unnamed;

/**
 * Represents the TrackType descriptor
 * 
 */
public final class TrackTypeDescriptor extends NamedValue
{
	public static final byte[] payload = new byte[]
	{ (byte) 0x83
	};

	public TrackTypeDescriptor()
	{
		name = "TrackType";
		type = 3;
		data = payload;
		flags = 4;
		setItems(null);
	}
}
