/*
 * Action listener that enables the owning PublishTypePanel's duration field each time its event
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableButtonAction implements ActionListener {
	private PublishTypePanel owner;

	EnableButtonAction(PublishTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.durationField.setEnabled(true);
	}
}
