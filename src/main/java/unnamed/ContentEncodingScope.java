/*
 * A named value preset with a fixed name, type and flags, shared two-byte data, and no items.
 */
package unnamed;

public final class ContentEncodingScope extends NamedValue {
	private static byte idBytes[];
	static {
		idBytes = (new byte[] { 80, 50 });
	}

	public ContentEncodingScope() {
		name = "ContentEncodingScope";
		type = 5;
		data = idBytes;
		flags = 4;
		setItems(null);
	}
}
