/*
 * Swing action that, when fired, passes its owning TextDialog to the static TextDialog.access$000.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TextDialogAction
	extends AbstractAction
{
	private TextDialog owner;

	TextDialogAction(TextDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TextDialog.access$000(this.owner);
	}
}
