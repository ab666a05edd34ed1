/*
 * Describes the Cluster named value: a four-byte tag, type 1, flags 103, and a child list of five
 * item types added in this fixed order.
 */
package unnamed;

import java.util.ArrayList;

public final class ClusterOption extends NamedValue {
	public static final byte[] tagBytes = new byte[] { 31, 67, -74, 117 };

	public ClusterOption() {
		this.name = "Cluster";

		this.type = 1;

		this.data = tagBytes;

		this.flags = 103;

		setItems(new ArrayList());
		getItemsInternal().add(new TimeCodeRequest());
		getItemsInternal().add(new PositionColumn());
		getItemsInternal().add(new PrevSizeHeader());
		getItemsInternal().add(new BlockGroupAttribute());
		getItemsInternal().add(new SimpleBlock());
	}
}
