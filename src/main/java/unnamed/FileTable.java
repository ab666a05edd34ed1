package unnamed;

import java.io.File;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * The play list table: video files are added through importFiles, and rows are put in another
 * order by dragging them (their numbers travel as text, one a line); durations are right
 * aligned and a status other than OK is red.
 */
final class FileTable extends JTable {
	FileTable(PlaylistTableModel model) {
		super(model);
		setDragEnabled(true);
		setDropMode(DropMode.INSERT_ROWS);
		getColumnModel().getColumn(4).setCellRenderer(new RightAlignedCellRenderer(null));
		getColumnModel().getColumn(6).setCellRenderer(new StatusCellRenderer2(null));
		setTransferHandler(new StringTransferHandler(this) {
			protected String exportString(JComponent c) {
				int[] rows = getSelectedRows();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < rows.length; i++) {
					sb.append(rows[i]).append('\n');
				}
				return sb.toString();
			}

			protected void importString(JComponent c, String str) {
				JTable.DropLocation drop = getDropLocation();
				int index = drop == null ? getRowCount() : drop.getRow();
				((PlaylistTableModel) getModel()).moveRows(str, index);
			}
		});
	}

	final void importFiles(File[] files) {
		PlaylistTableModel model = (PlaylistTableModel) getModel();
		for (int i = 0; i < files.length; i++) {
			model.addFile(files[i]);
		}
	}
}
