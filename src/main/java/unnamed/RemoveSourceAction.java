package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the selected sources from the channel's sync source list.
 */
final class RemoveSourceAction implements ActionListener {
	private SyncSourcePanel3 panel;

	RemoveSourceAction(SyncSourcePanel3 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.removeSelectedSources();
	}
}
