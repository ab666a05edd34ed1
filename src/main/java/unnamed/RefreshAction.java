package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to DistributePanel2.refreshStates with its panel and ignores the event.
 */
final class RefreshAction implements ActionListener {

	private DistributePanel2 panel;

	/**
	 * Construct an action with a given panel
	 * @param panel
	 */
	RefreshAction(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		DistributePanel2.refreshStates(panel);
	}

}
