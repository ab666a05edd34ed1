/*
 * Button listener that forwards every action event to the static EncryptPanel.startEncrypt,
 * passing the owning panel it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncryptPanelInitListener
	implements ActionListener
{
	EncryptPanelInitListener(EncryptPanel owner)
	{
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		EncryptPanel.startEncrypt(this.owner);
	}

	private EncryptPanel owner;
}
