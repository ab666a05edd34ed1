package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//重置动作事件
final class ResetActionListener implements ActionListener
{

	private VideoFindPanel owner;

	ResetActionListener(VideoFindPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Enter in the path field confirms the selection; the event is not used.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		VideoFindPanel.confirmSelection(owner);
	}
}
