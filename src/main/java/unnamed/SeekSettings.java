/*
 * A preset NamedValue whose constructor fills the inherited fields with fixed values and one
 * shared two-byte array.
 */
package unnamed;

public final class SeekSettings extends NamedValue {
	final public static byte[] seekBytes = {83, (byte) 171};

	public SeekSettings() {
		this.name = "SeekID";
		this.type = 3;
		this.data = seekBytes;
		this.flags = 2;
		
		this.setItems(null);
	}
}
