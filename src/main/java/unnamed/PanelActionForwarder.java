/*
 * Forwards each action event to the owning DistributePanel's removeSelectedFiles, ignoring the
 * event's details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelActionForwarder implements ActionListener {

	private DistributePanel owner;

	PanelActionForwarder(DistributePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		this.owner.removeSelectedFiles();
	}

}
