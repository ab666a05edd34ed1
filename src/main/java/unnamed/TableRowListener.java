package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableRowListener implements TableModelListener {

	private DistributePanel2 panel;

	TableRowListener(DistributePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void tableChanged(TableModelEvent event) {
		// Moving is enabled only when rows exist and the current task is in state 0.
		boolean state2 = (panel.taskTable.getRowCount() > 0)
				&& (panel.currentTask.getState() == 0);

		panel.moveDirButton.setEnabled(state2);
	}

}
