/*
 * Button listener that calls SyncSourcePanel2.editSource with the panel it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondActionListener implements ActionListener {
	private SyncSourcePanel2 owner;

	SecondActionListener(SyncSourcePanel2 owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SyncSourcePanel2.editSource(owner);
	}
}
