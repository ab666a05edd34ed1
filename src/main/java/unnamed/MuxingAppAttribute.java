package unnamed;

/**
 * A fixed attribute named MuxingApp, with type 2, flags 6, the shared header bytes as data and no
 * items.
 */
public final class MuxingAppAttribute extends NamedValue {
	public static final byte[] header = { 77, -128 };

	public MuxingAppAttribute() {
		this.name = "MuxingApp";
		this.type = 2;
		this.data = header;
		this.flags = 6;
		setItems(null);
	}
}
