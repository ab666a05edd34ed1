/*
 * Action listener that calls reload on the task popup menu for each action event it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//reload action
final class ReloadActionListener implements ActionListener
{

	private TaskPopupMenu panel;

	ReloadActionListener(TaskPopupMenu panel)
	{
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent event)
	{
		panel.reload();
	}
}
