/*
 * A second listener that also hands each action event, unchanged, to the owning TargetEditDialog's
 * actionPerformed, so both listeners share one handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogSecondaryListener implements ActionListener {
	private TargetEditDialog owner;

	DialogSecondaryListener(TargetEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.actionPerformed(e);
	}
}
