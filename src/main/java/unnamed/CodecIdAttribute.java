package unnamed;

public final class CodecIdAttribute extends NamedValue {
	public static final byte[] codecBytes = new byte[] { (byte) 0x86 };

	public CodecIdAttribute() {
		name = "CodecID";
		type = 3;
		data = codecBytes;
		flags = 7;
		setItems(null); // additionally attribute may have some elements
	}
}
