/*
 * Menu action that starts a ThreadLauncher on the tray context's dispatcher, after setting
 * ConnectionManager.disabled to true. It leaves MessageDispatcher2's flags unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartLauncherActionListener implements ActionListener {
	private TrayMenu owner;

	StartLauncherActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ThreadLauncher r = new ThreadLauncher(owner.context.getDispatcher());
		ConnectionManager.disabled = true;
		r.start();
	}
}
