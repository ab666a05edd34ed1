/*
 * Action listener that disables the owning PublishTypePanel's duration field each time its event
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableButtonAction implements ActionListener {
	private PublishTypePanel owner;

	DisableButtonAction(PublishTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.durationField.setEnabled(false);
	}
}
