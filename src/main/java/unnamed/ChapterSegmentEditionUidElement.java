/*
 * NamedValue named "ChapterSegmentEditionUID" whose data is the shared two-byte ID array, with
 * type 4, flags 4 and no child items.
 */
package unnamed;

public final class ChapterSegmentEditionUidElement extends NamedValue
{
	private static byte[] ID_BYTES = new byte[]
	{0x6E, (byte) 0xBC, };

	public ChapterSegmentEditionUidElement()
	{
		name = "ChapterSegmentEditionUID";
		type = 4;
		data = ID_BYTES;
		flags = 4;
		setItems(null);
	}
}
