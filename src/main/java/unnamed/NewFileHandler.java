package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Opens the live page to make a new live work file.
 */
final class NewFileHandler implements ActionListener {
	private LiveWorkFilePanel owner;

	NewFileHandler(LiveWorkFilePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LiveWorkFilePanel.access$300(this.owner, null);
	}
}
