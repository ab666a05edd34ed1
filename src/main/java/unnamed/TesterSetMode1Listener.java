/*
 * Menu action that gets the ConnectionTester instance for the tray context's dispatcher and calls
 * connect with 1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TesterSetMode1Listener implements ActionListener {
	private TrayMenu owner;

	TesterSetMode1Listener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ConnectionTester.getInstance(owner.context.getDispatcher())
				.connect(1);
	}
}
