/*
 * Fixed NamedValue "NextUID" of type 2 with flags 2, carrying a constant three-byte payload.
 */
package unnamed;

public final class NextUidRequest extends NamedValue {
	public static final byte[] payload = {'>', (byte)'\271', '#'};
	
	public NextUidRequest() {
		super();
		name = "NextUID";
		type = 2;
		data = payload;
		flags = 2;
		setItems(null);
	}
}
