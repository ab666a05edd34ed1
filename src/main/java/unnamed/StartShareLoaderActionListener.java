/*
 * Menu action that starts a ShareLoader on the tray context's dispatcher, without changing
 * ConnectionManager or MessageDispatcher2 flags.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartShareLoaderActionListener implements ActionListener {
	private TrayMenu owner;

	StartShareLoaderActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ShareLoader r = new ShareLoader(owner.context.getDispatcher());
		r.start();
	}
}
