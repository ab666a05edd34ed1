/*
 * Tray menu action for the title window. When TrayMenu.activateDialog returns true for the title
 * message, nothing more is done. Otherwise a new MainPanel is shown, centred for its own size.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenTitleAction extends AbstractAction {
	private TrayMenu trayMenu;
	
	private OpenTitleAction(final TrayMenu menu, byte marker) {
		trayMenu = menu;
	}
	@Override
	public final void actionPerformed(final ActionEvent event) {
		if(TrayMenu.activateDialog(trayMenu, AppConfig2.getMessage("com.iptv.title")))
			return;
		final MainPanel mainpanel;
		final Point point = AppConfig2.getCenteredPoint((mainpanel = new MainPanel(trayMenu.context, AppConfig2.getMessage("com.iptv.title"))).getSize());
		mainpanel.setLocation(point);
		mainpanel.setVisible(true);
	}
	
	OpenTitleAction(final TrayMenu menu) {
		this(menu, (byte)0);
	}
}
