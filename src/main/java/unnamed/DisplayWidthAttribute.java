/*
 * Preconfigures a NamedValue named DisplayWidth with type 4, flags 4, the two-byte shared payload
 * and no items.
 */
package unnamed;

/**
 * Attribute for display width.
 */
public final class DisplayWidthAttribute extends NamedValue {
	
	public static final byte[] payload = new byte[] { 'T', -80 };
	
	public DisplayWidthAttribute() {
		name = "DisplayWidth";
		type = 4;
		data = payload;
		flags = 4;
		
		setItems(null);
	}

}
