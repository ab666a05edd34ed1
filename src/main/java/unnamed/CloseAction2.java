/*
 * Listener that, on each action event, calls the panel's access$000 accessor and does nothing
 * else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction2 implements ActionListener {

	private SyncSourcePanel panel;

	CloseAction2(SyncSourcePanel panel) {
		this.panel = panel;

	}

	public final void actionPerformed(ActionEvent e) {
		SyncSourcePanel.access$000(panel);
	}
}
