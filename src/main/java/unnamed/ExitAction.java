package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The tray's "exit" item: closes the web player window and the page's player, then ends the
 * program.
 */
final class ExitAction extends AbstractAction {

	ExitAction(TrayMenu menu) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (TrayMenu.player != null) {
			TrayMenu.player.destroy();
		}
		ServerOwner storage = StorageSingleton.getInstance().getStorage();
		storage.stopAll();
		storage.shutdown();
		System.exit(0);
	}
}
