package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the sync source dialog.
 */
final class SecondaryActionListener implements ActionListener {
	private ConfirmDialog3 dialog;

	SecondaryActionListener(ConfirmDialog3 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ConfirmDialog3.access$100(dialog);
	}
}
