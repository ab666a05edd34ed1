/*
 * Sorts table rows, each an array of cells, by one column and returns them in a new array. The
 * column's first Number, Date or String cell picks the path. A Number leads to a numeric sort over
 * double copies, where null cells become NaN and those rows go last. Anything else leads to an
 * Object sort that uses natural ordering. Both paths sort a copy of the column, map each sorted
 * value back to its source row, then append the null rows in their original order.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Sort tables by both values and objects.
 */

public final class TableSorter
{
  public static Object[][] sortRows(Object[][] Rows,
                                    int columnindex,
                                    boolean ascending)
  {
    // 返回的最大行数
    int limit = Rows.length;

    // Passing the full row count as the limit means the result is never trimmed on this path.
    return sortRowsLimited(Rows,
                           columnindex,
                           ascending,
                           limit);
  }

  private static Object[][] sortRowsLimited(Object[][] Rows,
                                            int columnindex,
                                            boolean ascending,
                                            int limit)
  {
    // A null or empty array comes back as is.
    if ( (Rows == null) || (Rows.length == 0))
    {
      return Rows;
    }

    // 未找到可判断类型的值时按对象排序
    int isObjectType = 2;
    // Null cells and cells of other types are passed over. A column with no Number, Date or String
    // cell goes to the object sort.
    for (int i = 0; i < Rows.length; i++)
    {
      // 如果是Number
      if (Rows[i][columnindex] instanceof Number)
      {
        isObjectType = 0;
        break;
      }
      // 如果是Date
      else if (Rows[i][columnindex] instanceof Date)
      {
        isObjectType = 1;
        break;
      }
      // 如果是String
      else if (Rows[i][columnindex] instanceof String)
      {
        isObjectType = 2;
        break;
      }
    }

    if (isObjectType == 2)
    {
      return sortObjectRows(Rows,
                            columnindex,
                            ascending,
                            limit);
    }
    else if (isObjectType == 1)
    {
      // Dates take the same object sort as strings, relying on the natural order of Date.
      return sortObjectRows(Rows,
          columnindex,
          ascending,
          limit);
    }

    // 数值列
    double[] numbertobesorted = new double[Rows.length];
    // 复件排序
    double[] dofsorting = new double[Rows.length];
    // 排序后对应的原行号
    int[] positions = new int[Rows.length];

    // 空值所在的行号
    Vector<String> nullberriesbringsbooty = new Vector<String> ();

    // 在开始排序之前把空值换成NaN
    for (int i = 0; i < Rows.length; i++)
    {
      if (Rows[i][columnindex] == null)
      {
        numbertobesorted[i] = Double.NaN;
      }
      else
      {
        // Once the first typed cell is a Number, every non-null cell must be one too; a String
        // further down, for example, throws ClassCastException here, and nothing in this method
        // catches it.
        numbertobesorted[i] = ( (Number) Rows[i][columnindex]).doubleValue();
      }

      // 记录空值的行号
      if (Double.isNaN(numbertobesorted[i]))
      {
        nullberriesbringsbooty.addElement(i + "");
      }

      // 设置排序列表
      dofsorting[i] = numbertobesorted[i];
    }

    try
    {
      // Arrays.sort on doubles puts NaN after every number, so the null rows' entries fill the end
      // of the sorted copy.
      Arrays.sort(dofsorting);
    }
    catch (Exception e)
    {
      return Rows;
    }
    // -2 matches no index, so the first lookup is never taken as a repeat.
    int prevIndex = -2;

    for (int i = 0; i < dofsorting.length; i++)
    {
      if (Double.isNaN(dofsorting[i]))
      {
        positions[i] = -1;
      }
      else
      {
        // For equal values the lookup returns the first row still unmarked, and setting a row to
        // NaN marks it used. For example, with [5, 5] the first 5 maps to row 0; the second finds
        // row 0 again, marks it and gets row 1.
        int index = indexOfValue(numbertobesorted, dofsorting[i]);
        if (index == prevIndex)
        {
          numbertobesorted[prevIndex] = Double.NaN;
          index = indexOfValue(numbertobesorted, dofsorting[i]);
        }
        positions[i] = index;
        prevIndex = index;
      }
    }

    // 实际切换排名
    Object[][] finalorder = new Object[Rows.length][];
    // 按排序结果重新排列非空行
    for (int i = 0; i < positions.length - nullberriesbringsbooty.size(); i++)
    {
      // For descending order the non-null positions are read from the back. With [3, null, 1] the
      // positions are [2, 0, -1] with one null, so ascending gives rows 2, 0 and descending gives
      // rows 0, 2, with row 1 appended after either.
      if (ascending)
      {
        finalorder[i] = Rows[positions[i]];
      }
      else
      {
        finalorder[i] = Rows[positions[positions.length - 1 - i -
            nullberriesbringsbooty.size()]];
      }
    }
    // 把空值行附加到末尾
    for (int i = 0; i < nullberriesbringsbooty.size(); i++)
    {
      // Null row numbers were stored as strings and are parsed back here. Those rows keep their
      // original relative order.
      int thenullberry = Integer.parseInt( (String) nullberriesbringsbooty.elementAt(
          i));

      finalorder[positions.length - nullberriesbringsbooty.size() + i] =
          Rows[thenullberry];
    }

    // Trimming happens only when limit is below the row count, keeping the first limit rows of the
    // sorted order.
    if (finalorder.length > limit)
    {
      Object[][] reduction = new Object[limit][];
      for (int i = 0; i < reduction.length; i++)
      {
        reduction[i] = finalorder[i];
      }
      return reduction;
    }
    return finalorder;
  }

  private static Object[][] sortObjectRows(Object[][] Rows,
                                           int columnindex,
                                           boolean ascending,
                                           int limit)
  {
    // 对象列
    Object[] objecttobesorted = new Object[Rows.length];
    // 复件排序
    Object[] dofsorting = new Object[Rows.length];
    // 排序后对应的原行号
    int[] positions = new int[Rows.length];

    // 空值所在的行号
    Vector<String> nullberriesbringsbooty = new Vector<String> ();

    for (int i = 0; i < Rows.length; i++)
    {
      objecttobesorted[i] = Rows[i][columnindex];

      // 记录空值的行号
      if (objecttobesorted[i] == null)
      {
        nullberriesbringsbooty.addElement(i + "");
      }

      // 设置排序列表
      dofsorting[i] = objecttobesorted[i];
    }

    try
    {
      // Arrays.sort throws on null elements or on cells that cannot be compared with each other.
      // In that case the rows come back in their original order.
      Arrays.sort(dofsorting);
    }
    catch (Exception e)
    {
      return Rows;
    }
    int prevIndex = -2;

    for (int i = 0; i < dofsorting.length; i++)
    {
      if (dofsorting[i] == null)
      {
        positions[i] = -1;
      }
      else
      {
        // indexOfObject matches by reference, which works because the sorted copy holds the very
        // same cell objects. A reference that occurs in several rows is resolved by nulling each
        // used slot, as in the numeric path.
        int index = indexOfObject(objecttobesorted, dofsorting[i]);
        if (index == prevIndex)
        {
          objecttobesorted[prevIndex] = null;
          index = indexOfObject(objecttobesorted, dofsorting[i]);
        }
        positions[i] = index;
        prevIndex = index;
      }
    }

    // 实际切换排名
    Object[][] finalorder = new Object[Rows.length][];
    // 按排序结果重新排列非空行
    for (int i = 0; i < positions.length - nullberriesbringsbooty.size(); i++)
    {
      if (ascending)
      {
        finalorder[i] = Rows[positions[i]];
      }
      else
      {
        finalorder[i] = Rows[positions[positions.length - 1 - i -
            nullberriesbringsbooty.size()]];
      }
    }
    // 把空值行附加到末尾
    for (int i = 0; i < nullberriesbringsbooty.size(); i++)
    {
      int thenullberry = Integer.parseInt( (String) nullberriesbringsbooty.elementAt(
          i));

      finalorder[positions.length - nullberriesbringsbooty.size() + i] =
          Rows[thenullberry];
    }

    if (finalorder.length > limit)
    {
      Object[][] reduction = new Object[limit][];
      for (int i = 0; i < reduction.length; i++)
      {
        reduction[i] = finalorder[i];
      }
      return reduction;
    }

    return finalorder;
  }

  private static int indexOfValue(final double[] checkbook,
                                  double checkvoid)
  {
    if (Double.isNaN(checkvoid))
    {
      return -1;
    }

    for (int i = 0; i < checkbook.length; i++)
    {
      // NaN entries are skipped, which is how rows already mapped are left out of later lookups.
      if (! (Double.isNaN(checkbook[i])) &&
          (checkbook[i] == checkvoid))
      {
        return i;
      }
    }
    return -1;
  }

  private static int indexOfObject(final Object[] checkbook,
                                   Object checkvoid)
  {
    if (checkvoid == null)
    {
      return -1;
    }

    for (int i = 0; i < checkbook.length; i++)
    {
      // Matching uses reference identity, not equals, so only the same object counts as found.
      if ( (checkbook[i] != null) &&
          (checkbook[i] == checkvoid))
      {
        return i;
      }
    }
    return -1;
  }
}
