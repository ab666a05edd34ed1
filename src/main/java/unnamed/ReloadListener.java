/*
 * Action listener that forwards every event to SettingsDialog.access$100 for the dialog given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {
	private SettingsDialog dialog;
	
	ReloadListener(final SettingsDialog dialog1) {
		dialog = dialog1;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		SettingsDialog.access$100(dialog);
	}
}
