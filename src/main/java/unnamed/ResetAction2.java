package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to DistributePanel2.cancelEdit for its panel.
 */
final class ResetAction2 implements ActionListener {

	private DistributePanel2 panel;

	ResetAction2(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.cancelEdit(panel);
	}

}
