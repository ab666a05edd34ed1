/*
 * Forwards each action event to the owning DistributePanel's addFiles; the event itself is not
 * inspected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelSyncForwarder implements ActionListener {

	private DistributePanel owner;

	PanelSyncForwarder(DistributePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		this.owner.addFiles();
	}

}
