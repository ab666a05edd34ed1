/*
 * Menu action that creates a LiveSourceRunner on the tray context's dispatcher. It sets
 * ConnectionManager.disabled and MessageDispatcher2.keyedDispatch to true before starting it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartLiveSourceActionListener implements ActionListener {
	private TrayMenu owner;

	StartLiveSourceActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LiveSourceRunner w = new LiveSourceRunner(owner.context.getDispatcher());
		ConnectionManager.disabled = true;
		MessageDispatcher2.keyedDispatch = true;
		w.start();
	}
}
