package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardActionListener implements ActionListener {
	private ShareFilePanel shp;

	ForwardActionListener(ShareFilePanel shp) {
		this.shp = shp;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Opens the add-content chooser of the share panel. The event itself is ignored.
		shp.addContent();
	}
}
