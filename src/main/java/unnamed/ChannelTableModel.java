package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table of channels: column 0 holds the ChannelInfo itself and columns 1-3 hold its channel, MD5
 * and extra values.
 */
public final class ChannelTableModel extends AbstractTableModel
{
  /**
   * Shared header names. Each model copies them in its constructor, so one model's header list can
   * change without affecting the others.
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

  public final Class getColumnClass(int paramInt)
  {
    // Column 0 is typed as ChannelInfo so a renderer receives the whole object rather than a
    // string.
    return paramInt == 0 ? ChannelInfo.class : String.class;
  }

  public final String getColumnName(int paramInt)
  {
    // A column past the end gets an empty header instead of an exception.
    return paramInt < getColumnCount() ? (String)this.columnHeaders.get(paramInt) : "";
  }

  public final boolean isCellEditable(int paramInt1, int paramInt2)
  {
    return false;
  }

  /**
   * Rows are matched with ChannelInfo.equals. A match is replaced in place; otherwise a new row is
   * appended at the end.
   */
  public final void updateOrAddRow(ChannelInfo paramChannelInfo)
  {
    for (int i = 0; i < this.rows.length; ++i) {
      // equals is called on the stored entry, so a null argument is compared here rather than
      // dereferenced.
      if (((ChannelInfo)this.rows[i][0]).equals(paramChannelInfo)) {
        this.rows[i][0] = paramChannelInfo;
        this.rows[i][1] = paramChannelInfo.getChannel();
        this.rows[i][2] = paramChannelInfo.getMd5();
        this.rows[i][3] = paramChannelInfo.getExtra();
        fireTableDataChanged();
        return;
      }
    }

    // Null is rejected only after the search, so it can never be appended.
    if (paramChannelInfo == null)
      return;
    Object[] arrayOfObject = new Object[4];
    arrayOfObject[0] = paramChannelInfo;
    arrayOfObject[1] = paramChannelInfo.getChannel();
    arrayOfObject[2] = paramChannelInfo.getMd5();
    arrayOfObject[3] = paramChannelInfo.getExtra();

    // Each append copies the whole array: adding n rows one at a time costs about n²/2 element
    // copies.
    Object[][] arrayOfObject1 = new Object[this.rows.length + 1][];
    System.arraycopy(this.rows, 0, arrayOfObject1, 0, this.rows.length);
    arrayOfObject1[(arrayOfObject1.length - 1)] = arrayOfObject;
    this.rows = arrayOfObject1;
    fireTableDataChanged();
  }

  public final void setValueAt(Object paramObject, int paramInt1, int paramInt2)
  {
    this.rows[paramInt1][paramInt2] = paramObject;
  }

  public final Object getValueAt(int paramInt1, int paramInt2)
  {
    try
    {
      // An out-of-range row or column returns null instead of throwing.
      return this.rows[paramInt1][paramInt2];
    } catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
    }
    catch (Exception localException)
    {
    }

    return null;
  }

  public final ChannelInfo getItem(int paramInt)
  {
    int i = this.rows == null ? 0 : this.rows.length;

    if (paramInt < i) {
      return (ChannelInfo)this.rows[paramInt][0];
    }

    return null;
  }

  /**
   * Indexes are current row positions. Indexes not present and duplicate indexes are ignored, and
   * the remaining rows keep their order.
   */
  protected final void removeRows(int[] paramArrayOfInt)
  {
    Vector localVector = new Vector();

    for (int i = 0; i < this.rows.length; ++i) {
      int j = 0;

      for (int k = 0; k < paramArrayOfInt.length; ++k) {
        if (paramArrayOfInt[k] == i) {
          j = 1;
          break;
        }
      }

      if (j == 0) {
        localVector.add(this.rows[i]);
      }
    }

    Object[][] arrayOfObject = new Object[localVector.size()][];
    localVector.copyInto(arrayOfObject);
    this.rows = arrayOfObject;
    fireTableDataChanged();
  }

  protected final void updateRowByMd5(ChannelInfo paramChannelInfo)
  {
    // Only the first row with an equal MD5 is replaced, and the table is refreshed even when no
    // row matched. Stored MD5s must be non-null.
    for (int i = 0; i < this.rows.length; ++i) {
      ChannelInfo localChannelInfo = (ChannelInfo)this.rows[i][0];
      if (!localChannelInfo.getMd5().equals(paramChannelInfo.getMd5()))
        continue;
      this.rows[i][0] = paramChannelInfo;
      this.rows[i][1] = paramChannelInfo.getChannel();
      this.rows[i][2] = paramChannelInfo.getMd5();
      this.rows[i][3] = paramChannelInfo.getExtra();
      break;
    }

    fireTableDataChanged();
  }

  /**
   * Behaves exactly like updateRowByMd5.
   */
  protected final void replaceRowByMd5(ChannelInfo paramChannelInfo)
  {
    for (int i = 0; i < this.rows.length; ++i) {
      ChannelInfo localChannelInfo = (ChannelInfo)this.rows[i][0];
      if (!localChannelInfo.getMd5().equals(paramChannelInfo.getMd5()))
        continue;
      this.rows[i][0] = paramChannelInfo;
      this.rows[i][1] = paramChannelInfo.getChannel();
      this.rows[i][2] = paramChannelInfo.getMd5();
      this.rows[i][3] = paramChannelInfo.getExtra();
      break;
    }

    fireTableDataChanged();
  }

  /**
   * Reads column 2 directly, so values put there through setValueAt are returned as well.
   */
  protected final ArrayList getMd5s()
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < this.rows.length; ++i) {
      localArrayList.add(this.rows[i][2]);
    }

    return localArrayList;
  }

  public ChannelTableModel( )
  {
    // Starts with zero rows rather than null, so the row loops need no null check.
    this.rows = new Object[0][4];

    this.columnHeaders = new ArrayList(columnNames);
  }
}
