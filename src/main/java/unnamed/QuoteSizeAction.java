/*
 * Menu action that toggles the system property quotesize, setting it to "A" when it is absent and
 * removing it when it is present.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class QuoteSizeAction extends AbstractAction {

	QuoteSizeAction(TrayMenu controller) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (System.getProperty("quotesize") == null) {

			System.setProperty("quotesize", "A");
		}
		else {

			System.getProperties().remove("quotesize");
		}
	}
}
