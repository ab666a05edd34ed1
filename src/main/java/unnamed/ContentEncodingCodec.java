/*
 * A named value filled with a fixed name, type 5, a two-byte signature as its data, flag 1 and an
 * empty item list. Every instance is given the same static signature array as its data.
 */
package unnamed;

import java.util.ArrayList;

public final class ContentEncodingCodec extends NamedValue {
	private static byte[] SIGNATURE_BYTES = new byte[] { 80, 53 };

	public ContentEncodingCodec() {
		name = "ContentEncodingEncryption";
		type = 5;
		data = SIGNATURE_BYTES;
		flags = 0x01;
		setItems(new ArrayList());
	}
}
