package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to DistributePanel2.saveTask for its panel.
 */
final class ApplyAction implements ActionListener {

	private DistributePanel2 panel;

	ApplyAction(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.saveTask(panel);
	}

}
