/*
 * Menu action that gets the ConnectionTester instance for the tray context's dispatcher and calls
 * connect with 0.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TesterSetMode0Listener implements ActionListener {
	private TrayMenu owner;

	TesterSetMode0Listener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ConnectionTester.getInstance(owner.context.getDispatcher())
				.connect(0);
	}
}
