package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Removes the selected live work file from the list.
 */
final class MoveFileHandler implements ActionListener {
	private LiveWorkFilePanel owner;

	MoveFileHandler(LiveWorkFilePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LiveWorkFilePanel.access$200(this.owner);
	}
}
