package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  ToggleActionListener implements ActionListener {
	private ShareFilePanel shp;
	ToggleActionListener(ShareFilePanel shp) {
		this.shp = shp;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Every click calls browseDirectory. No on/off state is kept here.
		shp.browseDirectory();
	}
}
