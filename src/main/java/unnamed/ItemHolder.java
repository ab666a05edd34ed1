/*
 * Mutable holder for a single list reference; the getter returns that same list, not a copy.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemHolder
{
    private ArrayList items;
    
    public final ArrayList getItems() {
        return this.items;
    }
    
    public final void setItems(final ArrayList items) {
        this.items = items;
    }
}
