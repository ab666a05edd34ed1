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

  public TaskTable(TableModel paramTableModel) {
    super(paramTableModel);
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
    setAutoResizeMode(0);
    TableColumnModel localTableColumnModel = getColumnModel();
    TableColumn localTableColumn = getColumn("id");
    localTableColumnModel.removeColumn(localTableColumn);
    TableRowSorter localTableRowSorter = new TableRowSorter(paramTableModel);
    setRowSorter(localTableRowSorter);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    localTableColumn = getColumnModel().getColumn(5);
    localTableColumn.setCellRenderer(new DateCellRenderer(this));
    localTableColumn = getColumnModel().getColumn(6);
    localTableColumn.setCellRenderer(new DateCellRenderer2(this));
    localTableColumn = getColumnModel().getColumn(7);
    localTableColumnModel.moveColumn(7, 2);
    localTableColumn.setCellRenderer(new StatusCellRenderer(this));
  }

  private void setColumnWidths(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    TableColumn localTableColumn = getColumnModel().getColumn(paramInt1);
    localTableColumn.setMaxWidth(paramInt2);
    localTableColumn.setMinWidth(paramInt3);
    localTableColumn.setPreferredWidth(paramInt4);
  }

  protected final void addXmlFiles(File[] paramArrayOfFile) {
    FileTableModel localFileTableModel = (FileTableModel)getModel();
    for (File localFile : paramArrayOfFile)
      if ((localFile.exists()) && (localFile.isFile()) && (localFile.getAbsolutePath().endsWith(".xml")))
        localFileTableModel.addOrUpdateFile(localFile);
  }
}
