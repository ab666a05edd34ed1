/*
 * Swing action that passes the SetupDialog given at construction to SetupDialog.closeIfAllowed
 * each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DialogAction extends AbstractAction {
	private SetupDialog owner;

	DialogAction(SetupDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SetupDialog.closeIfAllowed(owner);
	}
}
