package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstToggleAction implements ActionListener {

	private TaskInfoPanel owner;

	FirstToggleAction(TaskInfoPanel owner, DistributePanel2 panel) {
		this.owner = owner;
	}

	/**
	 * Passes the current firstBox selection to DistributePanel2.setCreateDir on owner.panel.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.setCreateDir(owner.panel, owner.firstBox.isSelected());
	}

}
