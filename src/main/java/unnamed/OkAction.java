package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OkAction extends AbstractAction {
	private ConfirmDialog dialog;

	OkAction(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Uses the same close as OkListener, so the key and the button act alike.
		ConfirmDialog.close(dialog);
	}
}
