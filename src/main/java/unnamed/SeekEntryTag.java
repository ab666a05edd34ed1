/*
 * Describes a container element named SeekEntry, with type 2 and flags 1, whose item list holds a
 * SeekSettings followed by a SeekPositionMessage.
 */
package unnamed;

import java.util.ArrayList;

public final class SeekEntryTag extends NamedValue {
	public static final byte[] MAGIC = {0x4d, (byte) 0xbb};

	public SeekEntryTag() {
        super();
        this.name = "SeekEntry";
        this.type = 2;
        this.data = MAGIC;
        this.flags = 1;
        this.setItems(new ArrayList());
        
        //add the sub-elements
        this.getItemsInternal().add(new SeekSettings());
        this.getItemsInternal().add(new SeekPositionMessage());

  }
}
