package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitListener implements ActionListener {
	private ConfirmDialog dialog;

	SubmitListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Calls submit, unlike OkListener and OkAction, which call close.
		ConfirmDialog.submit(dialog);
	}
}
