/*
 * NamedValue preset named SegmentUID with type 2, flags 0x02, no items and fixed two-byte data.
 */
package unnamed;

public final class SegmentUidSettings extends NamedValue
{
	public static final byte[] SIGNATURE_BYTES =
	{
		(byte)0x73, (byte)0xA4
	};

	public SegmentUidSettings()
	{
		this.name = "SegmentUID";
		this.type = 2;
		this.data = SIGNATURE_BYTES;
		this.flags = 0x02;
		this.setItems(null);
	}
}
