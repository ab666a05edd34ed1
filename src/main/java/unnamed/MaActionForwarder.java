/*
 * Action listener that forwards every action event to its panel through the static access method;
 * the event itself is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MaActionForwarder implements ActionListener {

	private LiveWorkFilePanel owner;

	MaActionForwarder(LiveWorkFilePanel churnmaurasearchpanel) {
		this.owner = churnmaurasearchpanel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		LiveWorkFilePanel.access$000(this.owner);
	}

}
