/*
 * Defines the TrackUID named value with a two-byte tag, type 3 and flags 4.
 */
package unnamed;

public final class TrackUidAttribute extends NamedValue
{
	public static final byte[] TRACK_UID_TAG = new byte[] { (byte) 0x73,
			(byte) 0xc5 };

	public TrackUidAttribute()
	{
		super();

		this.name = "TrackUID";
		this.type = 3;
		this.data = TRACK_UID_TAG;
		this.flags = 4;
		this.setItems(null);
	}
}
