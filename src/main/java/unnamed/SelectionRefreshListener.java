/*
 * Calls the owning LiveSourcePanel's applySelection on every selection event, including those
 * where the selection is still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionRefreshListener implements ListSelectionListener {
    private LiveSourcePanel owner;

    SelectionRefreshListener(LiveSourcePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        owner.applySelection();
    }
}
