/*
 * Action listener that passes each event on to the panel through access$300, ignoring the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction2 implements ActionListener {		
	private SyncSourcePanel panel;
	RefreshAction2(SyncSourcePanel panel) {
		this.panel = panel;

	}

	public final void actionPerformed(ActionEvent e) {

		SyncSourcePanel.access$300(panel);
	}
}
