/*
 * Swing action that closes the given table dialog by first hiding it and then disposing its
 * window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//closes the dialog
final class CloseDialogAction2 extends AbstractAction
{
	private TableDialog dialog;

	CloseDialogAction2(TableDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
