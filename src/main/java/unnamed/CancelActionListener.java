package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//accept cancel button's listener
final class CancelActionListener implements ActionListener
{

	private BroadcastListPanel panel;

	CancelActionListener(BroadcastListPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Delegates the click to the panel's cancel; the event is not used.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		panel.cancel();
	}
}
