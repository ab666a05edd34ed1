/*
 * Swing action that passes the text given at construction to the shared storage's openUrl when it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyTextAction extends AbstractAction {
	private String text;

	public CopyTextAction(TrayMenu menu, String text){
		this.text = text;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		StorageSingleton.getInstance().getStorage().openUrl(text);
	}
}
