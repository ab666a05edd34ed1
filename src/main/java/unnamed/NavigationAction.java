/*
 * Swing action that reaches the tray menu's secondary channel through its context, dispatcher and
 * connection handler, then calls restartUdp on it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NavigationAction extends AbstractAction
{
    private TrayMenu owner;
    
    NavigationAction(final TrayMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.context.getDispatcher().getConnectionHandler().getSecondaryChannel().restartUdp();
    }
}
