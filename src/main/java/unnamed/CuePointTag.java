/*
 * Defines the CuePoint element descriptor with a fixed one-byte type id, type code 2 and flags 1.
 * Its two child definitions, cue time then track positions, are added in that order.
 */
package unnamed;

import java.util.ArrayList;

public final class CuePointTag extends NamedValue
{
    private static byte[] typeId;
    
    public CuePointTag() {
        super();
        this.name = "CuePoint";
        this.type = 2;
        this.data = CuePointTag.typeId;
        this.flags = 1;
        this.setItems(new ArrayList());
        this.getItemsInternal().add(new CueTimeElement());
        this.getItemsInternal().add(new CueTrackPositionsElement());
    }
    
    static {
        CuePointTag.typeId = new byte[] { -69 };
    }
}
