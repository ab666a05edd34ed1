/*
 * Button listener that keeps one MainSplitPanel and passes it to MainSplitPanel.closeWindow on
 * every action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
	private MainSplitPanel dialog = null;

	DialogCloseListener(MainSplitPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainSplitPanel.closeWindow(dialog);
	}
}
