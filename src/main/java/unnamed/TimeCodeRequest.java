/*
 * Fixed NamedValue "TimeCode" of type 2 with flags 4, carrying a constant one-byte payload.
 */
package unnamed;

public final class TimeCodeRequest extends NamedValue {
	public static final byte[] payload = {(byte)'\347'};	
	
	public TimeCodeRequest() {
		super();
		name = "TimeCode";
		type = 2;
		data = payload;
		flags = 4;
		setItems(null);		
	}
}
