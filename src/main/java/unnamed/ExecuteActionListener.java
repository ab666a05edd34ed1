package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener implements ActionListener {
	private ShareFilePanel shp;

	ExecuteActionListener(ShareFilePanel shp) {
		this.shp = shp;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Removes the selected entries on every click. The event itself is ignored.
		shp.removeSelectedEntries();
	}
}
