package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
	private ConfirmDialog dialog;

	OkListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Passes the button click to ConfirmDialog.close for this dialog.
		ConfirmDialog.close(dialog);
	}
}
