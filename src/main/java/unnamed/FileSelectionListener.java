package unnamed;

import javax.swing.event.ListSelectionListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Updates the live work file buttons when the table's selection changes.
 */
final class FileSelectionListener implements ListSelectionListener {
	private LiveWorkFilePanel owner;

	FileSelectionListener(LiveWorkFilePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		LiveWorkFilePanel.access$100(this.owner);
	}
}
