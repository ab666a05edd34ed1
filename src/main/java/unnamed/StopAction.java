/*
 * Swing action that calls SettingsDialog.access$000 on the dialog it was built with each time it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopAction extends AbstractAction {
	private SettingsDialog dialog;
	
	StopAction(final SettingsDialog dialog1) {
		dialog = dialog1;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		SettingsDialog.access$000(dialog);
	}
}
