package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ListModelListener implements ListDataListener {
    private PushSettingsPanel panel;
    ListModelListener(PushSettingsPanel panel) {
       this.panel = panel;
    }
    /**
     * Additions, removals and content changes all lead to the same clearErrorMessage call.
     */
    public void intervalAdded(ListDataEvent e) {
        panel.clearErrorMessage();
    }
    public void intervalRemoved(ListDataEvent e) {
        panel.clearErrorMessage();
    }
    public void contentsChanged(ListDataEvent e) {
        panel.clearErrorMessage();
    }
}
