package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//'关闭'事件
final class CloseActionListener implements ActionListener
{

	private BroadcastListPanel listPanel;

	CloseActionListener(BroadcastListPanel listPanel)
	{
		this.listPanel = listPanel;
	}

	/**
	 * Delegates the click to the list panel's close.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		listPanel.close();
	}
}
