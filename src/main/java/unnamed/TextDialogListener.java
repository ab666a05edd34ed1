/*
 * Action listener that, on each event, passes its owning TextDialog to the static
 * TextDialog.access$000.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextDialogListener
	implements ActionListener
{
	TextDialogListener(TextDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TextDialog.access$000(this.owner);
	}

	private TextDialog owner;
}
