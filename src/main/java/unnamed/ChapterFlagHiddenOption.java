/*
 * Describes the ChapterFlagHidden named value: a one-byte tag, type 4, flags 4, and no child
 * items.
 */
package unnamed;

public final class ChapterFlagHiddenOption extends NamedValue {
	private static byte[] tagBytes = new byte[] { (byte) 0x98 };

	public ChapterFlagHiddenOption() {
		this.name = "ChapterFlagHidden";

		this.type = 4;

		this.data = tagBytes;

		this.flags = 4;

		setItems(null);
	}
}
