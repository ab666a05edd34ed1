package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the auto-run time dialog.
 */
final class StopActionListener implements ActionListener {
	private AutoRunDialog owner;

	StopActionListener(AutoRunDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AutoRunDialog.confirmInput(owner);
	}
}
