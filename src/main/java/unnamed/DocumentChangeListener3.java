package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** An edit of the push settings' buffer time clears the panel's error text. */
final class DocumentChangeListener3 implements DocumentListener {
	private PushSettingsPanel owner;

	DocumentChangeListener3(PushSettingsPanel owner) {
		this.owner = owner;
	}

	public final void insertUpdate(DocumentEvent e) {
		owner.clearErrorMessage();
	}

	public final void removeUpdate(DocumentEvent e) {
		owner.clearErrorMessage();
	}

	public final void changedUpdate(DocumentEvent e) {
		owner.clearErrorMessage();
	}
}
