package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a link clicked in the about dialog's page in the browser.
 */
final class HyperlinkHandler implements HyperlinkListener {
	HyperlinkHandler(ConfigDialog owner) {
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
			StorageSingleton.getInstance().getStorage().openUrl(e.getURL().toString());
		}
	}
}
