/*
 * Swing table over the given model with fixed column widths, single-row selection, a row sorter,
 * no auto-resize, and size and date renderers on columns 4 and 5.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public final class MediaInfoTable extends JTable {
	public MediaInfoTable(final TableModel model) {
		super(model);
		setColumnWidths(1, 65, 65, 65);
		setColumnWidths(2, 300, 100, 150);
		setColumnWidths(3, 500, 100, 200);
		setColumnWidths(4, 200, 100, 100);
		setColumnWidths(5, 200, 100, 150);
		setRowHeight(20);
		setShowGrid(false);
		setSelectionMode(0);
		setRowSorter(new TableRowSorter(model));
		setAutoscrolls(true);
		TableColumn column;
		(column = getColumnModel().getColumn(4)).setCellRenderer(new SizeCellRenderer());
		getColumnModel().getColumn(5).setCellRenderer(new DateTableCellRenderer());
		setAutoResizeMode(0);
		// The id column is hidden last so the view indexes used above still hold. removeColumn
		// drops it from the view only, so the model keeps it.
		TableColumnModel columnModel;
		(columnModel = getColumnModel()).removeColumn(getColumn("id"));
	}
	/**
	 * Sets max, min and preferred width, in that order, on the column at this view index.
	 */
	private void setColumnWidths(final int index, final int maxWidth, final int minWidth, final int preferredWidth) {
		TableColumn column;
		(column = getColumnModel().getColumn(index)).setMaxWidth(maxWidth);
		column.setMinWidth(minWidth);
		column.setPreferredWidth(preferredWidth);
	}
}
