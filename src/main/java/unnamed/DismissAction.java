/*
 * A Swing action that disposes of the held PublishDialog and then hides it each time it is
 * performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DismissAction extends AbstractAction {
	private PublishDialog dialog;

	DismissAction(PublishDialog fileDialog) {
		super();
		dialog = fileDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent _ev) {
		dialog.dispose();
		dialog.setVisible(false);
	}
}
