package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action to PublishDialog.handleClose for the dialog it holds.
 */
final class ClosingListener implements ActionListener {
	private PublishDialog target;

	ClosingListener(PublishDialog dialog) {
		target = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		PublishDialog.handleClose(target);
	}
}
