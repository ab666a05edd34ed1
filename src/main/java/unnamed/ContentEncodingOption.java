/*
 * Describes the ContentEncodingOrder named value: a two-byte tag, type 5, flags 4, and no child
 * items.
 */
package unnamed;

public final class ContentEncodingOption extends NamedValue {
	private static byte[] tagBytes = new byte[] { 'P', '1' };

	public ContentEncodingOption() {
		this.name = "ContentEncodingOrder";

		this.type = 5;

		this.data = tagBytes;

		this.flags = 4;

		setItems(null);
	}
}
