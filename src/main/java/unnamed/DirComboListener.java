package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the share panel's table when another shared folder is chosen.
 */
final class DirComboListener implements ActionListener {
	private ShareFilePanel shp;

	DirComboListener(ShareFilePanel shp) {
		this.shp = shp;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		shp.directoryChanged();
	}
}
