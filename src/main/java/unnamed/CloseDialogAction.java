/*
 * Swing action that closes a TargetEditDialog by first hiding it and then disposing it, which
 * releases its native window resources.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseDialogAction extends AbstractAction {
	private TargetEditDialog dialog;

	CloseDialogAction(TargetEditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
