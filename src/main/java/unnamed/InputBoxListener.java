package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editing the time clears the error shown.
 */
final class InputBoxListener implements DocumentListener {
	private AutoRunDialog owner;

	InputBoxListener(AutoRunDialog owner) {
		this.owner = owner;
	}

	public final void insertUpdate(DocumentEvent e) {
		AutoRunDialog.clearError(owner);
	}

	public final void removeUpdate(DocumentEvent e) {
		AutoRunDialog.clearError(owner);
	}

	public final void changedUpdate(DocumentEvent e) {
		AutoRunDialog.clearError(owner);
	}
}
