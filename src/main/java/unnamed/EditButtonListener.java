package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The edit button of the distribution targets.
 */
final class EditButtonListener implements ActionListener {
	private DistributePathPanel owner;

	EditButtonListener(DistributePathPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		DistributePathPanel.onEditClicked(this.owner);
	}
}
