package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to DistributePanel2.importTask for its panel.
 */
final class ImportAction implements ActionListener {

	private DistributePanel2 panel;

	ImportAction(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.importTask(panel);
	}

}
