/*
 * Defines the PrevUID named value with a three-byte tag, type 2 and flags 2.
 */
package unnamed;

public final class PrevUidAttribute extends NamedValue
{
	public static final byte[] PREV_UID_TAG = new byte[] { (byte) 0x3c,
			(byte) 0xb9, (byte) 0x23 };

	public PrevUidAttribute()
	{
		super();

		this.name = "PrevUID";
		this.type = 2;
		this.data = PREV_UID_TAG;
		this.flags = 2;
		this.setItems(null);
	}
}
