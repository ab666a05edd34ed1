/*
 * Read-only table model listing files, one row per Md5FileInfo, with six columns: the info itself,
 * parent directory, file name, the info's name, file length and the system's type description.
 * Headers come from a static list built once through AppConfig2 and copied into each instance.
 * Rows live in an array replaced wholesale on each add or remove, and addFiles, removeFiles and
 * clearRows each fire one data-changed event after their work.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;

public final class FileListTableModel extends AbstractTableModel {
	private static List columnNames = null;
	private List columnHeaders = null;
	/**
	 * Starts empty; each row holds six values in the column order set by addFile.
	 */
	private Object[][] rows = new Object[0][(6)];
	static {
		columnNames = new ArrayList();
		columnNames.add("content");
		columnNames.add(AppConfig2.getMessage("cms.iptv.table.content"));
		columnNames.add(AppConfig2.getMessage("cms.iptv.table.filename"));
		columnNames.add("");
		columnNames.add(AppConfig2.getMessage(""));
		columnNames.add(AppConfig2.getMessage(""));
	}

	public FileListTableModel() {
		columnHeaders = new ArrayList(columnNames);
	}

	@Override
	public final int getColumnCount() {
		return columnHeaders.size();
	}

	@Override
	public final int getRowCount() {
		return rows.length;
	}

	@Override
	public final Class getColumnClass(int column) {
		if (column == 0) {
			return Md5FileInfo.class;
		} else if (column == 1| column == 2| column == 3| column == 5) {
			return String.class;
		}
		return Long.class;
	}

	@Override
	public final String getColumnName(int column) {
		if (column <= getColumnCount()) {
			return (String) columnHeaders.get(column);
		}
		return "";
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	public final void addFiles(Md5FileInfo[] infos) {
		for (int i = 0; i < infos.length; i++) {
			addFile(infos[i]);
		}
		fireTableDataChanged();
	}

	/**
	 * Rows are unique by File: a file already listed, a null file or one that no longer exists is
	 * skipped silently. Fires no event itself; addFiles fires once after the whole batch.
	 */
	protected final void addFile(Md5FileInfo info) {
		for (int i = 0; i < rows.length; i++) {
			if (((Md5FileInfo) rows[i][0]).getFile().equals(info.getFile())) {
				return;
			}
		}
		File file = info.getFile();
		if (file == null || !file.exists()) {
			return;
		}
		String sysName = FileSystemView.getFileSystemView()
				.getSystemTypeDescription(file);
		Object[] newRow = { info, file.getParentFile().getAbsolutePath(),
				file.getName(), info.getName(), file.length(), sysName };
		// Growing by one copies every existing row reference, so adding n files one at a time
		// costs time proportional to n squared.
		Object[][] nextRows = new Object[rows.length + 1][];
		System.arraycopy(rows, 0, nextRows, 0, rows.length);
		nextRows[nextRows.length - 1] = newRow;
		rows = nextRows;
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		rows[row][column] = value;
	}

	@Override
	public final Object getValueAt(int row, int column) {
		// Indices out of range give null instead of an exception.
		try {
			return rows[row][column];
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		} catch (Exception e) {
		}
		return null;
	}

	public final void removeFiles(Md5FileInfo[] infos) {
		for (int i = 0; i < infos.length; i++) {
			Md5FileInfo info = infos[i];
			FileListTableModel model = this;
			int purge = -1;
			// Only the first row with an equal File is removed; infos not in the table are
			// skipped.
			for (int j = 0; j < model.rows.length; j++) {
				if (((Md5FileInfo) model.rows[j][0]).getFile().equals(
						info.getFile())) {
					purge = j;
					break;
				}
			}
			if (purge == -1) {
				continue;
			}
			Vector vector = new Vector();
			for (int j = 0; j < model.rows.length; j++) {
				vector.addElement(model.rows[j]);
			}

			vector.removeElementAt(purge);
			Object[][] nextRows = new Object[vector.size()][];
			vector.copyInto(nextRows);
			model.rows = nextRows;
		}
		fireTableDataChanged();
	}

	public final void clearRows() {
		rows = new Object[0][(6)];
		fireTableDataChanged();
	}
}
