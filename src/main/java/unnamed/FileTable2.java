package unnamed;

import javax.swing.JTable;

/**
 * The sortable file table of the distribution task editor.
 */
final class FileTable2 extends JTable {
	FileTable2(TaskTableModel model) {
		super(model);
		setAutoCreateRowSorter(true);
	}
}
