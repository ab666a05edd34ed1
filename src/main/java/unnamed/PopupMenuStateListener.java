/*
 * Popup listener that, just before the task menu appears, enables or disables its first three
 * items based on the task selected in the owner's list.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

//PopupMenu监听器
final class PopupMenuStateListener implements PopupMenuListener
{

	private TaskPopupMenu owner;

	/**
	 * The task panel argument is not stored.
	 */
	PopupMenuStateListener(TaskPopupMenu owner, TaskPanel taskListPanel)
	{
		this.owner = owner;
	}

	public final void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		DistributeTask2 task = (DistributeTask2)owner.panel.list.getSelectedValue();
		Component[] components = owner.getComponents();
		// No selection disables all three items; a task in state 1 enables only the second item,
		// and any other state enables the first and third.
		if(task == null)
		{
			components[0].setEnabled(false);
			components[1].setEnabled(false);
			components[2].setEnabled(false);
			return;
		}

		if(task.getState() == 1)
		{
			components[0].setEnabled(false);
			components[1].setEnabled(true);
			components[2].setEnabled(false);
		}
		else
		{
			components[0].setEnabled(true);
			components[1].setEnabled(false);
			components[2].setEnabled(true);
		}
	}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
	}

	public final void popupMenuCanceled(PopupMenuEvent event)
	{
	}
}
