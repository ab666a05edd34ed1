package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondToggleAction implements ActionListener {

	private TaskInfoPanel owner;

	SecondToggleAction(TaskInfoPanel owner, DistributePanel2 panel) {
		this.owner = owner;
	}

	/**
	 * Passes the current secondBox selection to DistributePanel2.setAutoRun on owner.panel.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.setAutoRun(owner.panel, owner.secondBox.isSelected());
	}

}
