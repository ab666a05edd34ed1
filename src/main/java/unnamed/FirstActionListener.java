/*
 * Button listener that asks SyncSourcePanel2 to delete the source for the panel it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstActionListener implements ActionListener {
	private SyncSourcePanel2 owner;

	FirstActionListener(SyncSourcePanel2 owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SyncSourcePanel2.deleteSource(owner);
	}
}
