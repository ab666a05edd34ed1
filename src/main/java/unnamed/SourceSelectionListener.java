package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The remove button works while sources are selected.
 */
final class SourceSelectionListener implements ListSelectionListener {
	private SyncSourcePanel3 panel;

	SourceSelectionListener(SyncSourcePanel3 panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		panel.moveButton.setEnabled(panel.sourceList.getSelectedIndex() >= 0);
	}
}
