package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the add button's listener
final class CloseActionListener implements ActionListener
{

	private BroadcastListPanel listPanel;

	CloseActionListener(BroadcastListPanel listPanel)
	{
		this.listPanel = listPanel;
	}

	/**
	 * Lets the user add video files to the list.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		BroadcastListPanel.openFiles(listPanel);
	}
}
