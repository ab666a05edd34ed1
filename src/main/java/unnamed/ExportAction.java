package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to DistributePanel2.exportTask for its panel.
 */
final class ExportAction implements ActionListener {

	private DistributePanel2 panel;

	ExportAction(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.exportTask(panel);
	}
}
