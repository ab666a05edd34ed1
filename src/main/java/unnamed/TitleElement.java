/*
 * Defines the Title element: type 2, flags 6, no child items, and a public two-byte ID set
 * statically.
 */
package unnamed;

public final class TitleElement extends NamedValue {
	public static final byte[] ID_BYTES;
	
	public TitleElement() {
		name = "Title";
		type = 2;
		data = ID_BYTES;
		flags = 6;
		setItems(null);
	}
	
	static {
		byte[] bytes = {123, -87};
		(ID_BYTES = new byte[2])[0] = (byte) bytes[0];
		ID_BYTES[1] = (byte) bytes[1];
	}
}
