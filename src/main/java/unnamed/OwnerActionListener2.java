/*
 * Action listener that passes each action event, with its dialog, to the static
 * ShareDialog.handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//动作事件回调类
final class OwnerActionListener2 implements ActionListener
{
	private ShareDialog owner;

	OwnerActionListener2(ShareDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		ShareDialog.handleAction(owner, e);
	}
}
