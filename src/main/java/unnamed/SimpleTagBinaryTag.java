/*
 * Fixed tag descriptor named TagSimpleTagBinary, type 4, flags 2, with no child items.
 */
package unnamed;

public final class SimpleTagBinaryTag extends NamedValue {
	private static byte[] payload;

	static {
		payload = new byte[] { 68, -123 };
	}

	public SimpleTagBinaryTag() {
		super();
		this.name = "TagSimpleTagBinary";
		this.type = 4;
		this.data = payload;
		this.flags = 2;
		this.setItems(null);
	}

}
