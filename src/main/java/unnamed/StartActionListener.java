package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the auto-run time dialog.
 */
final class StartActionListener implements ActionListener {
	private AutoRunDialog owner;

	StartActionListener(AutoRunDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AutoRunDialog.closeDialog(owner);
	}
}
