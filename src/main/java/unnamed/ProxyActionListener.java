/*
 * Forwards every action event, together with the proxy settings panel it was built with, to that
 * panel's static handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyActionListener implements ActionListener {
	private ProxySettingsPanel pSettingsPanel = null;
	ProxyActionListener(ProxySettingsPanel p) {
		pSettingsPanel = p;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
	    ProxySettingsPanel.handleAction(pSettingsPanel, e);
	}
}
