/*
 * Button listener that forwards every action event to the static EncryptPanel.showTutorial,
 * passing the owning panel it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncryptPanelStopListener
	implements ActionListener
{
	EncryptPanelStopListener(EncryptPanel owner)
	{
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		EncryptPanel.showTutorial(this.owner);
	}

	private EncryptPanel owner;
}
