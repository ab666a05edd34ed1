/*
 * Describes the Language named value: a three-byte tag, type 3, flags 7, and no child items.
 */
package unnamed;

public final class LanguageOption extends NamedValue {
	public static final byte[] tagBytes = new byte[] { '"', -75, -100 };

	public LanguageOption() {
		this.name = "Language";

		this.type = 3;

		this.data = tagBytes;

		this.flags = 7;

		setItems(null);
	}
}
