/*
 * Describes a container element named ContentEncodingCompression, with type 5 and flags 1, whose
 * item list holds a ContentCompAlgoChunk followed by a ContentCompSettingsElement.
 */
package unnamed;

import java.util.ArrayList;

public final class CompressionTag extends NamedValue {
	private static byte[] MAGIC = { 0x50, 0x34 };

	public CompressionTag() {
		super();
		this.name = "ContentEncodingCompression";
		this.type = 5;
		this.data = MAGIC;
		this.flags = 1;
		this.setItems(new ArrayList());

		// add the sub-elements
		this.getItemsInternal().add(new ContentCompAlgoChunk());
		this.getItemsInternal().add(new ContentCompSettingsElement());

	}
}
