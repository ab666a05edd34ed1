/*
 * Swing action that calls LogDialog.access$000 on the dialog it was built with each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {
	private LogDialog dialog;
	
	ResetAction(final LogDialog dialog1) {
		dialog = dialog1;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		LogDialog.access$000(dialog);
	}
}
