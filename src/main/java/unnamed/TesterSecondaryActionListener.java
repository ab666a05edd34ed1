/*
 * Menu action that gets the ConnectionTester instance for the tray context's dispatcher and starts
 * its relay search.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TesterSecondaryActionListener implements ActionListener {
	private TrayMenu owner;

	TesterSecondaryActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ConnectionTester.getInstance(owner.context.getDispatcher())
				.startRelaySearch();
	}
}
