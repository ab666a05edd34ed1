package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The add button of the distribution targets.
 */
final class AddButtonListener implements ActionListener {
	private DistributePathPanel owner;

	AddButtonListener(DistributePathPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		DistributePathPanel.onAddClicked(this.owner);
	}
}
