/*
 * A document listener for a BroadcastListPanel that handles insertions, removals and attribute
 * changes the same way: each one clears the panel's message and then calls applyStartTime, so any
 * edit triggers both steps.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener2 implements DocumentListener {

	private BroadcastListPanel owner;

	DocumentChangeListener2(BroadcastListPanel broadcastListPanel) {
		owner = broadcastListPanel;
	}

	public final void insertUpdate(DocumentEvent documentevent) {
		BroadcastListPanel.clearMessage(owner);
		owner.applyStartTime();
	}

	public final void removeUpdate(DocumentEvent documentevent) {
		BroadcastListPanel.clearMessage(owner);
		owner.applyStartTime();
	}

	public final void changedUpdate(DocumentEvent documentevent) {
		BroadcastListPanel.clearMessage(owner);
		owner.applyStartTime();
	}

}
