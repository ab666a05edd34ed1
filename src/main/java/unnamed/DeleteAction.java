package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to DistributePanel2.removeTargets for its panel.
 */
final class DeleteAction implements ActionListener {

	private DistributePanel2 panel;

	DeleteAction(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.removeTargets(panel);
	}

}
