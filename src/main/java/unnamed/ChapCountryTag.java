package unnamed;

public final class ChapCountryTag extends NamedValue {
	private static  byte[] tagBytes = {0x43, 0x7E};
	
	public ChapCountryTag() {
		this.name  = "ChapCountry";
		this.type =  0x05;
		this.data = tagBytes;
		this.flags = 0x07;
		
		this.setItems(null);
	}

}
