package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Esc closes the auto-run time dialog, as cancel does.
 */
final class EscapeCloseAction extends AbstractAction {
	private AutoRunDialog owner;

	EscapeCloseAction(AutoRunDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AutoRunDialog.closeDialog(owner);
	}
}
