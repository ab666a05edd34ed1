package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls resetToNewTask on the panel directly instead of an access method.
 */
final class CloseAction implements ActionListener {

	private DistributePanel2 panel;

	CloseAction(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.resetToNewTask();
	}

}
