package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

/**
 * The files of a distribution task: the file, its size, and its md5 once hashed (or the status
 * given to its row).
 */
final class TaskTableModel extends AbstractTableModel {
	private static final String[] columns = { "文件", "大小", "MD5" };
	private Object[][] rows = new Object[0][3];

	public final int getColumnCount() {
		return columns.length;
	}

	public final String getColumnName(int column) {
		return columns[column];
	}

	public final int getRowCount() {
		return rows.length;
	}

	public final Object getValueAt(int row, int column) {
		return rows[row][column];
	}

	final void loadTasks(DistributeTask2 task) {
		Hashtable files = task.getFiles();
		rows = new Object[files.size()][];
		int i = 0;
		for (Enumeration e = files.keys(); e.hasMoreElements(); i++) {
			File file = (File) e.nextElement();
			rows[i] = new Object[] { file, FormatUtil.formatSize(file.length()), files.get(file) };
		}
		fireTableDataChanged();
	}

	final long totalSize() {
		long total = 0;
		for (int i = 0; i < rows.length; i++) {
			total += ((File) rows[i][0]).length();
		}
		return total;
	}

	/** Row id now stands for file. */
	final void updateStatus(int id, File file) {
		rows[id][0] = file;
		rows[id][1] = FormatUtil.formatSize(file.length());
		fireTableRowsUpdated(id, id);
	}
}
