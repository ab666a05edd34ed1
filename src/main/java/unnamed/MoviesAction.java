package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The tray's "movies" item (mode 0): opens the movies page set in the options.
 */
final class MoviesAction extends AbstractAction {

	MoviesAction(TrayMenu menu) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String url = AppConfig2.getConfig(AppConfig2.moviesUrlKey);
		if (url != null && url.length() > 0) {
			StorageSingleton.getInstance().getStorage().openUrl(url);
		}
	}
}
