/*
 * Swing action that asks the ClientController singleton to reconnect; the TrayMenu argument is not
 * kept.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InvokeAction extends AbstractAction {
	InvokeAction(TrayMenu menu) {
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		ClientController.getInstance().reconnect();
	}
}
