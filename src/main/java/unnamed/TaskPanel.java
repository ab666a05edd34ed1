package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The task list of the distribution window: the store's tasks, running ones marked; a selected
 * task opens in the editor, and its menu starts, stops or deletes it. The store reports added
 * and removed tasks here.
 */
final class TaskPanel extends JPanel {
	TaskStore store;
	DistributePanel2 editor;
	DefaultListModel model = new DefaultListModel();
	JList list = new JList(model);
	private TaskPopupMenu menu;

	TaskPanel(TaskStore store, DistributePanel2 editor) {
		super(new BorderLayout());
		this.store = store;
		this.editor = editor;
		add(new JLabel("分发任务"), BorderLayout.NORTH);
		list.setCellRenderer(new RunningListCellRenderer());
		add(new JScrollPane(list), BorderLayout.CENTER);
		menu = new TaskPopupMenu(this);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				DistributeTask2 task = (DistributeTask2) list.getSelectedValue();
				if (!e.getValueIsAdjusting() && task != null) {
					TaskPanel.this.editor.showTask(task);
				}
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}
		});
	}

	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			int index = list.locationToIndex(e.getPoint());
			if (index >= 0) {
				list.setSelectedIndex(index);
			}
			menu.show(list, e.getX(), e.getY());
		}
	}

	/** Lists the store's tasks again. */
	final void loadTasks() {
		model.clear();
		Object[] tasks = store.getTasks();
		for (int i = 0; i < tasks.length; i++) {
			model.addElement(tasks[i]);
		}
	}

	final void addTask(DistributeTask2 task) {
		for (int i = 0; i < model.size(); i++) {
			if (((DistributeTask2) model.get(i)).getName().equals(task.getName())) {
				model.set(i, task);
				list.setSelectedIndex(i);
				return;
			}
		}
		model.addElement(task);
		list.setSelectedIndex(model.size() - 1);
	}

	final void removeTask(DistributeTask2 task) {
		model.removeElement(task);
	}

	/** The result of a start or stop: an error is shown, success repaints the editor. */
	final void report(DistributeTask2 task, String error) {
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, AppConfig2.appTitle,
					JOptionPane.WARNING_MESSAGE);
		}
		if (editor.getTask() == task) {
			editor.showTask(task);
		}
		list.repaint();
	}
}
