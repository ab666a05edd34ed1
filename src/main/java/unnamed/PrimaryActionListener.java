package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the sync source dialog.
 */
final class PrimaryActionListener implements ActionListener {
	private ConfirmDialog3 dialog;

	PrimaryActionListener(ConfirmDialog3 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ConfirmDialog3.access$000(dialog);
	}
}
