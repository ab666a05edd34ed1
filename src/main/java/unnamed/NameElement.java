package unnamed;

/**
 * This is used to parse/write "Name" elements.
 */


public final class NameElement extends NamedValue {
	/**
	 * Every instance's data refers to this one array, so changing it affects all.
	 */
	public static final byte[] NAME_TAG = new byte[] { (byte) 0x53, 0x6E };
	
	public NameElement() {
	 super();
	 
	 this.name = "Name";
     this.type = 3;
     this.data = NAME_TAG;
     this.flags = 6;
     
	 this.setItems(null);
 }
}
