/*
 * Preset NamedValue whose data is the two-byte element id in big-endian order, with no items.
 */
package unnamed;

public final class EditionUidAttribute extends NamedValue {

	public EditionUidAttribute() {
		name = "EditionUID";
		type = 3;
		data = keyBytes;
		flags = 4;
		setItems(null);
	}

	// element id 0x45BC
	private static byte[] keyBytes = new byte[] { 'E', -68 };
}
