package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Opens the selected live work file in the live page.
 */
final class EditFileHandler implements ActionListener {
	private LiveWorkFilePanel owner;

	EditFileHandler(LiveWorkFilePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LiveWorkFilePanel.access$400(this.owner);
	}
}
