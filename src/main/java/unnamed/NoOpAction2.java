/*
 * A Swing action whose handler does nothing; the TrayMenu argument is not stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NoOpAction2 extends AbstractAction {
	NoOpAction2(TrayMenu n1) {
	}

	public final void actionPerformed(ActionEvent paramActionEvent) {
	}
}
