package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The targets of the task shown in the editor: address, the folder the files go to there
 * (editable) and the share of the files the target reports received.
 */
final class DistributeOwner extends JPanel {
	private DistributePanel2 editor;
	JTable table = new JTable(new AddressTableModel());
	DefaultCellEditor cellEditor = new DefaultCellEditor(new JTextField());

	DistributeOwner(DistributePanel2 editor) {
		super(new BorderLayout());
		this.editor = editor;
		table.setDefaultRenderer(ServerEndpoint.class, new DropCellRenderer());
		table.setDefaultRenderer(Integer.class, new ProgressCellRenderer2());
		table.setDefaultEditor(String.class, cellEditor);
		table.addFocusListener(new FocusLostStopEdit(this));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	final void showTask(DistributeTask2 task) {
		((AddressTableModel) table.getModel()).setData(task);
	}

	final void stopEditing() {
		if (table.isEditing()) {
			cellEditor.stopCellEditing();
		}
	}

	/** A target chosen from the list joins the task. */
	final void selectTarget(ServerEndpoint target) {
		if (target != null && !editor.getTask().getDestinations().containsKey(target.getSnsId())) {
			editor.getTask().putDestination(target);
		}
	}

	/** A target edited in the list changes in the task too, if the task has it. */
	final void updateTarget(ServerEndpoint target) {
		if (editor.getTask().getDestinations().containsKey(target.getSnsId())) {
			editor.getTask().putDestination(target);
		}
	}

	final void removeTarget(ServerEndpoint target) {
		editor.getTask().removeDestination(target);
	}
}
