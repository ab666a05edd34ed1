/*
 * Refreshes the panel's button states whenever its list selection changes, without looking at
 * which rows the event reports.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler3 implements ListSelectionListener {
	private SyncSourcePanel panel;

	ListSelectionHandler3(SyncSourcePanel panel) {
		this.panel = panel;

	}

	public final void valueChanged(ListSelectionEvent e) {		
		panel.updateButtonStates();
	}
}
