/*
 * Action listener that calls SettingsDialog.access$000 on its stored dialog, the same call
 * StopAction makes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopListener implements ActionListener {
	private SettingsDialog dialog;
	
	StopListener(final SettingsDialog dialog1) {
		dialog = dialog1;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		SettingsDialog.access$000(dialog);
	}
}
