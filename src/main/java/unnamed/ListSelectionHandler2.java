/*
 * Enables moveButton only while sourceList has a selection. getSelectedIndex returns -1 when
 * nothing is selected, which disables the button.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler2 implements ListSelectionListener {
    private PushSettingsPanel panel;
    ListSelectionHandler2(PushSettingsPanel panel) {
        this.panel = panel;
    }
    public void valueChanged(ListSelectionEvent e) {
        final int index = panel.sourceList.getSelectedIndex();
        panel.moveButton.setEnabled(index >= 0);
    }
}
