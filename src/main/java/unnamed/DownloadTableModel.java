/*
 * Read-only Swing table model for a download list with six columns: an id column and five headers
 * looked up once, at class load, as localized messages. The rows are a whole two-dimensional
 * array, and setRows swaps it in and fires one full data-changed event. Column types are String
 * for the first four columns, Long for the size column and Date for every column after that.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backing the download table UI.
 */
public final class DownloadTableModel extends AbstractTableModel {

  private List columns = null;
  private Object[][] rows = new Object[0][6];

  private static List columnNames = null;
  static {
    columnNames = new ArrayList();
    columnNames.add("id");
    columnNames.add(AppConfig2.getMessage("com.iptv.ui.ddftm.table.over"));
    columnNames.add(AppConfig2.getMessage("com.iptv.ui.ddftm.table.name"));
    columnNames.add(AppConfig2.getMessage("com.iptv.ui.ddftm.table.filename"));
    columnNames.add(AppConfig2.getMessage("com.iptv.ui.ddftm.table.size"));
    columnNames.add(AppConfig2.getMessage("sns.table.history.day"));
  }

  public DownloadTableModel() {
    this.columns = new ArrayList(columnNames);
  }

  @Override
  public final int getColumnCount() {
    return columns.size();
  }

  @Override
  public final int getRowCount() {
    return rows.length;
  }

  @Override
  public final Class getColumnClass(int index) {
    switch (index) {
      case 0:
      case 1:
      case 2:
      case 3:
        return String.class;
      case 4:
        return Long.class;
      default:
        return Date.class;
    }
  }

  @Override
  public final String getColumnName(int column) {
    if (column <= getColumnCount()) {
      return (String) columns.get(column);
    }
    return "";
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public final void setRows(Object[][] rows) {
    this.rows = rows;
    fireTableDataChanged();
  }

  @Override
  public final void setValueAt(Object aValue, int rowIndex,
                               int columnIndex) {
    // Writes straight into the current array and fires no change event.
    rows[rowIndex][columnIndex] = aValue;
  }

  @Override
  public final Object getValueAt(int rowIndex, int column) {
    try {
      // A missing row or cell, or a null row array, yields null instead of an exception.
      return rows[rowIndex][column];
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      return null;
    } catch (Exception e) {
      return null;
    }
  }

  public final Object getRowId(int row) {
    // The first cell of each row holds its id; an index at or past the row count returns null.
    if (row < (rows == null ? 0 : rows.length)) {
      return rows[row][0];
    }
    return null;
  }

}
