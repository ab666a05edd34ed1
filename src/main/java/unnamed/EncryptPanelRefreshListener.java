/*
 * Button listener that forwards every action event to the static EncryptPanel.syncOutputDirState,
 * passing the owning panel it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncryptPanelRefreshListener implements ActionListener
{
	EncryptPanelRefreshListener(EncryptPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		EncryptPanel.syncOutputDirState(this.owner);
	}

	private EncryptPanel owner;
}
