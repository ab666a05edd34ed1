/*
 * Button listener that forwards every action event to the static EncryptPanel.chooseSourceFiles,
 * passing the owning panel it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncryptPanelSeekListener
	implements ActionListener
{
	EncryptPanelSeekListener(EncryptPanel owner)
	{
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		EncryptPanel.chooseSourceFiles(this.owner);
	}

	private EncryptPanel owner;
}
