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
	 * Forwards the click to the panel's reset; the event is not used.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		owner.reset();
	}
}
