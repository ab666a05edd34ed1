/*
 * Defines the ChapLanguage element: type 5, flags 7, no child items, and a private two-byte ID set
 * statically.
 */
package unnamed;

public final class ChapLanguageElement extends NamedValue {
	private static byte[] ID_BYTES;
	
	public ChapLanguageElement() {
		name = "ChapLanguage";
		type = 5;
		data = ID_BYTES;
		flags = 7;
		setItems(null);
	}
	
	static {
		byte[] bytes = {67, 124};
		(ID_BYTES = new byte[2])[0] = (byte) bytes[0];
		ID_BYTES[1] = (byte) bytes[1];
	}
}
