package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action to FileUploadDialog.handleClose for the dialog it holds.
 */
final class ClosingListener implements ActionListener {
	private FileUploadDialog target;

	ClosingListener(FileUploadDialog dialog) {
		target = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		FileUploadDialog.handleClose(target);
	}
}
