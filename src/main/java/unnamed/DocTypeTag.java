package unnamed;

public final class DocTypeTag extends NamedValue {

	public static final byte[] tagBytes = {0x42, (byte)0x82};
	
	public DocTypeTag() {
		 this.name = "DocType";
		 this.type = 0x01;
		 this.data = tagBytes;
		 this.flags = 0x06;
		 this.setItems(null);
	}
	
}
