/*
 * On any action, enables the owner's output browse button exactly when its directory radio button
 * is enabled; whether the radio button is selected is not checked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonEnableSyncListener
	implements ActionListener
{
	ButtonEnableSyncListener(EncryptPanel owner)
	{
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.owner.outputBrowseButton.setEnabled(this.owner.dirRadio.isEnabled());
	}

	private EncryptPanel owner;
}
