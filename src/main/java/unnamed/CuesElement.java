/*
 * Defines the Cues element: type 1, flags 104, and a public four-byte ID that MatroskaParser
 * compares against seek entries. Each new instance starts with one CuePointTag child.
 */
package unnamed;

import java.util.ArrayList;

public final class CuesElement extends NamedValue {
	public static final byte[] ID_BYTES;
	
	public CuesElement() {
		name = "Cues";
		type = 1;
		data = ID_BYTES;
		flags = 104;
		setItems(new ArrayList());
		CuesElement element = this;
		CuePointTag cuePoint = new CuePointTag();
		element.getItemsInternal().add(cuePoint);
	}
	
	static {
		byte[] bytes = {28, 83, -69, 107};
		(ID_BYTES = new byte[4])[0] = (byte) bytes[0];
		ID_BYTES[1] = (byte) bytes[1];
		ID_BYTES[2] = (byte) bytes[2];
		ID_BYTES[3] = (byte) bytes[3];
	}
}
