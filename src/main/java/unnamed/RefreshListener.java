/*
 * Action listener that forwards every event to LogDialog.access$100 for the dialog given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
	private LogDialog dialog;
	
	RefreshListener(final LogDialog dialog1) {
		dialog = dialog1;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		LogDialog.access$100(dialog);
	}
}
