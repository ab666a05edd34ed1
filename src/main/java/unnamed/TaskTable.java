/*
 * Sortable single-selection table with fixed column widths, horizontal scrolling and custom
 * renderers on three columns, which can also feed XML files into its FileTableModel. Widths are
 * set before the "id" column is hidden. The indexes used after that refer to the visible columns
 * that remain.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public final class TaskTable extends JTable
{
  static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  public TaskTable(TableModel model) {
    super(model);
    setColumnWidths(1, 600, 200, 200);
    setColumnWidths(2, 400, 200, 200);
    setColumnWidths(3, 350, 320, 320);
    setColumnWidths(4, 60, 60, 60);
    setColumnWidths(5, 60, 60, 60);
    setColumnWidths(6, 100, 100, 100);
    setColumnWidths(7, 100, 100, 100);
    setColumnWidths(8, 400, 150, 150);
    setRowHeight(20);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setAutoResizeMode(AUTO_RESIZE_OFF);
    TableColumnModel columns = getColumnModel();
    TableColumn column = getColumn("id");
    columns.removeColumn(column);
    TableRowSorter sorter = new TableRowSorter(model);
    setRowSorter(sorter);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    column = getColumnModel().getColumn(5);
    column.setCellRenderer(new DateCellRenderer(this));
    column = getColumnModel().getColumn(6);
    column.setCellRenderer(new DateCellRenderer2(this));
    // The column is fetched before moveColumn(7, 2), so the status renderer goes to the column
    // that moves to position 2.
    column = getColumnModel().getColumn(7);
    columns.moveColumn(7, 2);
    column.setCellRenderer(new StatusCellRenderer(this));
  }

  /**
   * The arguments are maximum, minimum and preferred width, applied to the view column currently
   * at that index.
   */
  private void setColumnWidths(int column, int maxWidth, int minWidth, int preferredWidth)
  {
    TableColumn tableColumn = getColumnModel().getColumn(column);
    tableColumn.setMaxWidth(maxWidth);
    tableColumn.setMinWidth(minWidth);
    tableColumn.setPreferredWidth(preferredWidth);
  }

  protected final void addXmlFiles(File[] files) {
    // Only existing regular files whose path ends in lower-case ".xml" are added; other files are
    // skipped without notice.
    FileTableModel model = (FileTableModel)getModel();
    for (File file : files)
      if ((file.exists()) && (file.isFile()) && (file.getAbsolutePath().endsWith(".xml")))
        model.addOrUpdateFile(file);
  }
}
