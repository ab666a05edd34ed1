/*
 * Preconfigures a NamedValue named Block with type 3, flags 101, the shared payload and no items.
 */
package unnamed;

public final class BlockAttribute extends NamedValue {
	
	private static byte[] payload = new byte[] { -95 };

	public BlockAttribute() {
		super();
		
		this.name = "Block";
		this.type = 3;
		this.data = payload;
		
		this.flags = 101;
		
		setItems(null);
	}

}
