/*
 * Action listener that forwards every event to its ConfirmDialog2 owner's confirm method without
 * reading the event, pairing with the cancel-side action for the same dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {
    private ConfirmDialog2 owner;

    DelegatingActionListener(ConfirmDialog2 confirmDialog2) {
        super();
        this.owner = confirmDialog2;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.confirm();
    }
}
