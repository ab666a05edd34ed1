package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogSecondaryListener implements ActionListener {
	private CloseableDialog owner;

	DialogSecondaryListener(CloseableDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		CloseableDialog.handleAction(owner, e);
	}
}
