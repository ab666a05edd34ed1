/*
 * Forwards every document event, whether an insert, a removal or an attribute change, to
 * SnsAccountPanel.clearError for its owner, so any edit to a watched document clears that panel's
 * error state.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {
    private SnsAccountPanel owner;

    DocumentChangeListener(SnsAccountPanel owner) {
        super();
        this.owner = owner;
    }

    public final void insertUpdate(DocumentEvent ignored) {
        SnsAccountPanel.clearError(this.owner);
    }

    public final void removeUpdate(DocumentEvent ignored) {
        SnsAccountPanel.clearError(this.owner);
    }

    public final void changedUpdate(DocumentEvent ignored) {
        SnsAccountPanel.clearError(this.owner);
    }
}
