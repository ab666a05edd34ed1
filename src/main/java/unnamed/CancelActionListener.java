package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the remove button's listener
final class CancelActionListener implements ActionListener
{

	private BroadcastListPanel panel;

	CancelActionListener(BroadcastListPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Removes the selected rows; the event is not used.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		BroadcastListPanel.removeSelectedRows(panel);
	}
}
