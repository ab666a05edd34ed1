/*
 * Swing action that forwards every performed event to its ConfirmDialog2 owner's cancel method;
 * the event's own contents are never read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegatingAction extends AbstractAction {
    private ConfirmDialog2 owner;

    DelegatingAction(ConfirmDialog2 confirmDialog2) {
        super();
        this.owner = confirmDialog2;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.cancel();
    }
}
