/*
 * Button listener that forwards every action event to the static EncryptPanel.stopEncrypt, passing
 * the owning panel it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EncryptPanelPlayListener
	implements ActionListener
{
	EncryptPanelPlayListener(EncryptPanel owner)
	{
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		EncryptPanel.stopEncrypt(this.owner);
	}

	private EncryptPanel owner;
}
