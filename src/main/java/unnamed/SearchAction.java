/*
 * On each action event, calls the panel's access$200 accessor; the event object itself is not
 * used.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchAction implements ActionListener {
	private SyncSourcePanel panel;

	SearchAction(SyncSourcePanel panel) {
		this.panel = panel;

	}

	public final void actionPerformed(ActionEvent e) {		
		SyncSourcePanel.access$200(panel);	
	}
}
