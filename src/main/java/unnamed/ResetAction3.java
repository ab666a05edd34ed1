package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Esc closes the sync source dialog, as cancel does.
 */
final class ResetAction3 extends AbstractAction {
	private ConfirmDialog3 dialog;

	ResetAction3(ConfirmDialog3 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ConfirmDialog3.access$000(dialog);
	}
}
