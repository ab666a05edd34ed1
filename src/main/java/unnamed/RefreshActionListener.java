/*
 * Action listener that calls refresh on the task popup menu for each action event it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//refresh action
final class RefreshActionListener implements ActionListener
{

	private TaskPopupMenu panel;

	RefreshActionListener(TaskPopupMenu owner)
	{
		this.panel = owner;
	}

	public final void actionPerformed(ActionEvent event)
	{
		panel.refresh();
	}
}
