/*
 * Describes a leaf element named TagLanguage: type 4, flags 7, MAGIC as data, no child items.
 */
package unnamed;

public final class LanguageTag extends NamedValue {
	private static byte[] MAGIC = { 0x44, 0x7a };

	public LanguageTag() {
		super();
		this.name = "TagLanguage";
		this.type = 4;
		this.data = MAGIC;
		this.flags = 7;
		this.setItems(null);
	}
}
