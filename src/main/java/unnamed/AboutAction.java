package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AboutAction extends AbstractAction {
	/**
	 * If TrayMenu.activateDialog returns true for this title, nothing more happens. Otherwise a modal
	 * about dialog is centred on screen.
	 */
	public final void actionPerformed(ActionEvent e) {
		String title = AppConfig2.getMessage("ui.crd.about") + AppConfig2.appTitle;
		if (TrayMenu.activateDialog(owner, title))
			return;
		ConfigDialog ad = new ConfigDialog(owner.context, AppConfig2.getMessage("ui.crd.about") + AppConfig2.appTitle, true);
		Point pt = AppConfig2.getCenteredPoint(ad.getSize()); 
		ad.setLocation(pt);
		ad.setVisible(true);
	}
	private TrayMenu owner;
	/**
	 * Constructor.
	 */
	private AboutAction(final TrayMenu owner, byte unused) {
		super();
		this.owner = owner;

	}

	AboutAction(TrayMenu trayMenu) {
		this(trayMenu, (byte) 0);
	}

}
