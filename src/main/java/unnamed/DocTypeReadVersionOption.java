/*
 * Describes the DocTypeReadVersion named value: a two-byte tag, type 1, flags 4, and no child
 * items.
 */
package unnamed;

public final class DocTypeReadVersionOption extends NamedValue {
	public static final byte[] tagBytes = new byte[] { 'B', -123 };

	public DocTypeReadVersionOption() {
		this.name = "DocTypeReadVersion";

		this.type = 1;

		this.data = tagBytes;

		this.flags = 4;

		setItems(null);
	}
}
