package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The content of the distribution window: the task list on the left, the task editor on the
 * right. The task store reports its changes to the list while the window is open.
 */
final class DistributeTaskPanel extends JPanel {
	private TaskPanel taskPanel;
	private DistributePanel2 editor;

	DistributeTaskPanel(TaskStore store) {
		super(new BorderLayout());
		editor = new DistributePanel2(store);
		taskPanel = new TaskPanel(store, editor);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, taskPanel, editor);
		split.setDividerLocation(180);
		add(split, BorderLayout.CENTER);
		loadData();
		store.setListener(taskPanel);
	}

	/** Lists the store's tasks again. */
	final void loadData() {
		taskPanel.loadTasks();
	}
}
