/*
 * Passes every action event to ConfirmDialog2.handleAction, together with the dialog given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
	private ConfirmDialog2 target;

	ActionForwarder(ConfirmDialog2 dialog) {
		target = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent _ev) {
		ConfirmDialog2.handleAction(target);
	}
}
