/*
 * Preset NamedValue named ChapString, with type 5, flags 6, no items and one static one-byte data
 * array shared by every instance.
 */
package unnamed;

public final class ChapStringMessage extends NamedValue {
	private static byte[] DEFAULT_DATA = new byte[1];
	static {
		DEFAULT_DATA[0] = (byte) 0x85;
	}
	
	public ChapStringMessage() {
		super();
		this.name = "ChapString";
		this.type = 5;
		this.data = DEFAULT_DATA;
		this.flags = 6;
		this.setItems(null);
	}
}
