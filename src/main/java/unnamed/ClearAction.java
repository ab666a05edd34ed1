/*
 * Forwards each action event to the panel by calling its access$100 accessor, holding no other
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAction implements ActionListener {
	private SyncSourcePanel panel;

	ClearAction(SyncSourcePanel panel) {
		this.panel = panel;

	}

	public final void actionPerformed(ActionEvent e) {
		SyncSourcePanel.access$100(panel);
	}

}
