/*
 * Backs a read-only Swing table of channel records. Each row is a four-element array: the
 * ChannelInfo itself in column 0, then its channel, MD5 and extra values. Adding or removing a row
 * replaces the whole rows array. Rows are matched either with equals (updateOrAddRow) or by MD5
 * (the two ByMd5 methods). Every mutating method except setValueAt then calls
 * fireTableDataChanged, so an attached JTable redraws all rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class ChannelTableModel extends AbstractTableModel
{
  /**
   * Shared by all instances; each constructor copies it into its own columnHeaders, so the column
   * count is four.
   */
  private static List columnNames = null;
  private List columnHeaders = null;
  private Object[][] rows;

  static
  {
    columnNames = new ArrayList();
    columnNames.add("id");
    columnNames.add("频道名");
    columnNames.add("MD5");
    columnNames.add("状态");
  }

  public final int getColumnCount()
  {
    return this.columnHeaders.size();
  }

  public final int getRowCount() {
    return this.rows.length;
  }

  public final Class getColumnClass(int column)
  {
    // Column 0 holds the ChannelInfo object, not text, so the table looks up a renderer for that
    // class there.
    return column == 0 ? ChannelInfo.class : String.class;
  }

  public final String getColumnName(int column)
  {
    // An index past the last column gives an empty name; a negative index still throws from the
    // list.
    return column < getColumnCount() ? (String)this.columnHeaders.get(column) : "";
  }

  public final boolean isCellEditable(int row, int column)
  {
    return false;
  }

  /**
   * Replaces the first row whose record equals info and returns; otherwise appends a new row at
   * the end. Each append copies the array once, so n appends copy O(n²) references.
   */
  public final void updateOrAddRow(ChannelInfo info)
  {
    for (int i = 0; i < this.rows.length; ++i) {
      if (((ChannelInfo)this.rows[i][0]).equals(info)) {
        this.rows[i][0] = info;
        this.rows[i][1] = info.getChannel();
        this.rows[i][2] = info.getMd5();
        this.rows[i][3] = info.getExtra();
        fireTableDataChanged();
        return;
      }
    }

    // Null is checked only after the loop, so a null info that matches no row is dropped instead
    // of being appended.
    if (info == null)
      return;
    Object[] row = new Object[4];
    row[0] = info;
    row[1] = info.getChannel();
    row[2] = info.getMd5();
    row[3] = info.getExtra();

    Object[][] grownRows = new Object[this.rows.length + 1][];
    System.arraycopy(this.rows, 0, grownRows, 0, this.rows.length);
    grownRows[(grownRows.length - 1)] = row;
    this.rows = grownRows;
    fireTableDataChanged();
  }

  public final void setValueAt(Object value, int row, int column)
  {
    // No change event is fired here, so a visible table does not repaint until another mutation or
    // repaint happens.
    this.rows[row][column] = value;
  }

  public final Object getValueAt(int row, int column)
  {
    try
    {
      return this.rows[row][column];
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    catch (Exception e)
    {
    }

    // Any row or column out of range yields null instead of an exception.
    return null;
  }

  public final ChannelInfo getItem(int row)
  {
    int rowCount = this.rows == null ? 0 : this.rows.length;

    // Only the upper bound is checked: row == rowCount gives null, but a negative row throws.
    if (row < rowCount) {
      return (ChannelInfo)this.rows[row][0];
    }

    return null;
  }

  /**
   * Keeps each row whose index is not in indexes. Duplicate or out-of-range indexes are harmless.
   * For example, with rows 0..3 and {1, 3, 9}, rows 0 and 2 remain.
   */
  protected final void removeRows(int[] indexes)
  {
    Vector kept = new Vector();

    for (int i = 0; i < this.rows.length; ++i) {
      int removed = 0;

      for (int k = 0; k < indexes.length; ++k) {
        if (indexes[k] == i) {
          removed = 1;
          break;
        }
      }

      if (removed == 0) {
        kept.add(this.rows[i]);
      }
    }

    Object[][] remaining = new Object[kept.size()][];
    kept.copyInto(remaining);
    this.rows = remaining;
    fireTableDataChanged();
  }

  /**
   * Replaces only the first row whose stored MD5 equals info's MD5. A change event is fired even
   * when nothing matched. Each stored record must have a non-null MD5.
   */
  protected final void updateRowByMd5(ChannelInfo info)
  {
    for (int i = 0; i < this.rows.length; ++i) {
      ChannelInfo stored = (ChannelInfo)this.rows[i][0];
      if (!stored.getMd5().equals(info.getMd5()))
        continue;
      this.rows[i][0] = info;
      this.rows[i][1] = info.getChannel();
      this.rows[i][2] = info.getMd5();
      this.rows[i][3] = info.getExtra();
      break;
    }

    fireTableDataChanged();
  }

  protected final void replaceRowByMd5(ChannelInfo info)
  {
    for (int i = 0; i < this.rows.length; ++i) {
      ChannelInfo stored = (ChannelInfo)this.rows[i][0];
      if (!stored.getMd5().equals(info.getMd5()))
        continue;
      this.rows[i][0] = info;
      this.rows[i][1] = info.getChannel();
      this.rows[i][2] = info.getMd5();
      this.rows[i][3] = info.getExtra();
      break;
    }

    fireTableDataChanged();
  }

  /**
   * Returns the values of column 2 in row order, one entry per row, duplicates included.
   */
  protected final ArrayList getMd5s()
  {
    ArrayList md5s = new ArrayList();
    for (int i = 0; i < this.rows.length; ++i) {
      md5s.add(this.rows[i][2]);
    }

    return md5s;
  }

  public ChannelTableModel( )
  {
    // Starts with zero rows, so getRowCount is 0 and the loops above do nothing until the first
    // append.
    this.rows = new Object[0][4];

    this.columnHeaders = new ArrayList(columnNames);
  }
}
