/*
 * An action listener that disposes of the held PublishDialog and then hides it on every action
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
	private PublishDialog dialog;

	DismissListener(PublishDialog fileDialog) {
		dialog = fileDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent _ev) {
		dialog.dispose();
		dialog.setVisible(false);
	}
}
