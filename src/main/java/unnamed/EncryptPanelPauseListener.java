/*
 * Button listener that forwards every action event to the static EncryptPanel.chooseOutputDir,
 * passing the owning panel it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncryptPanelPauseListener
	implements ActionListener
{
	EncryptPanelPauseListener(EncryptPanel owner)
	{
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		EncryptPanel.chooseOutputDir(this.owner);
	}

	private EncryptPanel owner;
}
