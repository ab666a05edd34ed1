/*
 * Action listener that calls LogDialog.access$000 on its stored dialog, the same call ResetAction
 * makes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private LogDialog dialog;
	
	ResetListener(final LogDialog dialog1) {
		dialog = dialog1;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		LogDialog.access$000(dialog);
	}
}
