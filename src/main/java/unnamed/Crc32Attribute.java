/*
 * Preconfigures a NamedValue named CRC-32 with type 1, flags 2 and no items; data references the
 * public static payload array directly.
 */
package unnamed;

/**
 * CRC-32 属性.
 */
public final class Crc32Attribute extends NamedValue {

	public static final byte[] payload = new byte[] { -65 };
	
	public Crc32Attribute() {
		super();
		
		this.name = "CRC-32";
		this.type = 1;
		this.data = payload;
		this.flags = 2;
		
		setItems(null);
	}

}
