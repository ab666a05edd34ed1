/*
 * Menu action that creates a FileShareTask on the tray context's dispatcher. Before starting it,
 * it sets ConnectionManager.disabled and MessageDispatcher2.keyedDispatch, so both flags are in
 * place before the task begins.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartFileShareActionListener implements ActionListener {
	private TrayMenu owner;

	StartFileShareActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FileShareTask w = new FileShareTask(owner.context.getDispatcher());
		ConnectionManager.disabled = true;
		MessageDispatcher2.keyedDispatch = true;
		w.start();
	}
}
