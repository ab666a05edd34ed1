package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//forwards the action event to the dialog
final class DialogActionListener2 implements ActionListener
{
	private TableDialog dialog;

	DialogActionListener2(TableDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Passes the event unchanged to the dialog's getInput.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		dialog.getInput(event);
	}
}
