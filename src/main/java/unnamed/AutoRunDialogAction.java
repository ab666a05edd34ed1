/*
 * Swing action that closes its owning AutoRunDialog through the static AutoRunDialog.closeDialog
 * whenever the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AutoRunDialogAction extends AbstractAction
{
    AutoRunDialogAction(AutoRunDialog owner1)
    {
        this.owner = owner1;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AutoRunDialog.closeDialog(this.owner);
    }

    private AutoRunDialog owner;
}
