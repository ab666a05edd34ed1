/*
 * A focus listener that, when its component loses focus, ends the editing session on the owner's
 * cellEditor so the edit is closed instead of left open.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * 在焦点离开编辑的表格时，停止编辑。
 */

final class FocusLostStopEdit extends FocusAdapter
{
    /**
     * 本监听器属于的DistributeOwner。
     */

    private DistributeOwner owner = null ;

    FocusLostStopEdit( DistributeOwner owner )
    {
        this.owner = owner ;
    }

    @Override
    public final void focusGained( FocusEvent e )
    {
    }

    @Override
    public final void focusLost( FocusEvent e )
    {
        // stopCellEditing is called on owner.cellEditor as it is when focus leaves. The owner
        // passed in must therefore be non-null and have a cellEditor by then.
        owner.cellEditor.stopCellEditing() ;
    }
}
