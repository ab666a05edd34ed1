package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The menu of a task in the task list: start, stop, delete (PopupMenuStateListener enables them
 * by the task's state).
 */
final class TaskPopupMenu extends JPopupMenu {
	TaskPanel panel;

	TaskPopupMenu(TaskPanel panel) {
		this.panel = panel;
		JMenuItem start = new JMenuItem("开始");
		start.addActionListener(new ButtonActionListener(this));
		add(start);
		JMenuItem stop = new JMenuItem("停止");
		stop.addActionListener(new RefreshActionListener(this));
		add(stop);
		JMenuItem delete = new JMenuItem("删除");
		delete.addActionListener(new ReloadActionListener(this));
		add(delete);
		addPopupMenuListener(new PopupMenuStateListener(this, panel));
	}

	private DistributeTask2 selected() {
		return (DistributeTask2) panel.list.getSelectedValue();
	}

	/** Starts the selected task. */
	static void refreshPanel(TaskPopupMenu menu) {
		DistributeTask2 task = menu.selected();
		if (task != null) {
			menu.panel.report(task, menu.panel.store.startTask(task));
		}
	}

	/** Stops the selected task. */
	final void refresh() {
		DistributeTask2 task = selected();
		if (task != null) {
			panel.report(task, panel.store.stopTask(task));
		}
	}

	/** Deletes the selected task, after asking. */
	final void reload() {
		DistributeTask2 task = selected();
		if (task != null && JOptionPane.showConfirmDialog(panel, "是否真的删除任务“" + task.getName()
				+ "”?", AppConfig2.appTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			panel.store.removeTask(task);
			if (panel.editor.getTask() == task) {
				panel.editor.resetToNewTask();
			}
		}
	}
}
