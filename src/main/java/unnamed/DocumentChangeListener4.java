package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Any edit of the auth code field clears the dialog's message.
 */
final class DocumentChangeListener4 implements DocumentListener {
    private AuthCodeDialog owner;

    DocumentChangeListener4(AuthCodeDialog owner) {
        this.owner = owner;
    }

    public final void insertUpdate(DocumentEvent ignored) {
        owner.clearMessage();
    }

    public final void removeUpdate(DocumentEvent ignored) {
        owner.clearMessage();
    }

    public final void changedUpdate(DocumentEvent ignored) {
        owner.clearMessage();
    }
}
