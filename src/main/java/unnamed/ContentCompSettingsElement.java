/*
 * Defines the ContentCompSettings element: type 6, flags 2, no child items, and a private two-byte
 * ID set statically.
 */
package unnamed;

public final class ContentCompSettingsElement extends NamedValue {
	private static byte[] ID_BYTES;
	
	public ContentCompSettingsElement() {
		name = "ContentCompSettings";
		type = 6;
		data = ID_BYTES;
		flags = 2;
		setItems(null);
	}
	
	static {
		byte[] bytes = {66, 85};
		(ID_BYTES = new byte[2])[0] = (byte) bytes[0];
		ID_BYTES[1] = (byte) bytes[1];
	}
}
