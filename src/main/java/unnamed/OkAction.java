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
		// Uses the same access$000 as OkListener, so the key and the button act alike.
		ConfirmDialog.access$000(dialog);
	}
}
