/*
 * Describes an element named EBMLVersion with a fixed two-byte id, type 1 and flags 4, starting
 * with an empty item list.
 */
package unnamed;

import java.util.ArrayList;

public final class EbmlVersionElement extends NamedValue {
    public static final byte[] ebmlVersionId;

    public EbmlVersionElement() {
        this.name = "EBMLVersion";
        this.type = 1;
        this.data = ebmlVersionId;
        this.flags = 4;
        this.setItems(new ArrayList());
    }

    static {
        ebmlVersionId = new byte[]{66, -122};
    }
}
