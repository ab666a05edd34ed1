package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Any edit of the sync source fields clears the error shown.
 */
final class InputChangeListener implements DocumentListener {
	private ServerConfigPanel panel;

	InputChangeListener(ServerConfigPanel panel) {
		this.panel = panel;
	}

	public final void insertUpdate(DocumentEvent e) {
		ServerConfigPanel.clearStatus(panel);
	}

	public final void removeUpdate(DocumentEvent e) {
		ServerConfigPanel.clearStatus(panel);
	}

	public final void changedUpdate(DocumentEvent e) {
		ServerConfigPanel.clearStatus(panel);
	}
}
