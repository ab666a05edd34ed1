/*
 * Read-only Swing table model with one nine-cell row per ChannelContext. The cells hold the
 * context itself, the file's parent and name, then the context's URL, MD5, display name, start
 * time, timeout and address. Rows live in an array that each add or remove replaces wholesale
 * before firing fireTableDataChanged. File lookups compare ChannelContext.equals against a
 * ChannelConfig built from the file, while markStopped and markStarted match on URL instead.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class FileTableModel extends AbstractTableModel {
    private List columns = null;
    /**
     * Every lookup casts cell 0 to ChannelContext. A row written through setValueAt must therefore
     * keep a ChannelContext there, or later scans throw ClassCastException.
     */
    private Object[][] rows = new Object[0][9];
    private static List columnNames;

    static {
        FileTableModel.columnNames = null;
        (FileTableModel.columnNames = new ArrayList()).add("id");
        FileTableModel.columnNames.add("目录");
        FileTableModel.columnNames.add("文件名");
        FileTableModel.columnNames.add("MD5");
        FileTableModel.columnNames.add("类型");
        FileTableModel.columnNames.add("编码");
        FileTableModel.columnNames.add("开始时间");
        FileTableModel.columnNames.add("结束时间");
        FileTableModel.columnNames.add("状态");
    }

    public FileTableModel() {
        super();
        // Each model copies the shared header list, so the column count is the nine headers fixed
        // at class load.
        this.columns = new ArrayList(FileTableModel.columnNames);
    }

    public final int getColumnCount() {
        return this.columns.size();
    }

    public final int getRowCount() {
        return this.rows.length;
    }

    /**
     * Column 0 reports ChannelContext, 1 File, 2 to 5 and 8 String, and 6 and 7 Long. Any index
     * beyond these also falls through to Long.
     */
    public final Class getColumnClass(final int index) {
        if (index == 0) {
            return ChannelContext.class;
        }
        if (index == 1) {
            return File.class;
        }
        if (index != 2 && index != 3 && index != 4 && index != 5 && index != 8) {
            return Long.class;
        }
        return String.class;
    }

    public final String getColumnName(final int index) {
        if (index < this.getColumnCount()) {
            return (String) this.columns.get(index);
        }
        return "";
    }

    public final boolean isCellEditable(final int arg0, final int arg1) {
        return false;
    }

    /**
     * Builds a fresh ChannelConfig for the file, then either replaces the row whose context equals
     * it or appends a new row. Only the append path reaches fireTableDataChanged.
     */
    protected final void addOrUpdateFile(final File file) {
        final ChannelConfig info = new ChannelConfig(file);
        for (int updated = 0; updated < this.rows.length; ++updated) {
            if (((ChannelContext) this.rows[updated][0]).equals(info)) {
                final Object[] row = {info, file.getParentFile(), file.getName(), info.getUrl(), info.getMd5(), info.getDisplayName(), info.getStartTime(), info.getTimeout(), info.getAddress()};
                final Object newRow[] = row;
                this.rows[updated] = newRow;
                return;
            }
        }
        final Object[] newRow2 = {info, file.getParentFile(), file.getName(), info.getUrl(), info.getMd5(), info.getDisplayName(), info.getStartTime(), info.getTimeout(), info.getAddress()};
        // Grows the array by one: the old rows are copied into a longer array and the new row goes
        // last, so 3 rows become 4 with the new row at index 3.
        final Object[][] newData = new Object[this.rows.length + 1][];
        System.arraycopy(this.rows, 0, newData, 0, this.rows.length);
        newData[newData.length - 1] = newRow2;
        this.rows = newData;
        this.fireTableDataChanged();
    }

    /**
     * Returns the stored context, not the new config. Returns null when no row matches or the
     * table is empty.
     */
    public final ChannelContext findByFile(final File f) {
        final ChannelConfig data = new ChannelConfig(f);
        for (int index = 0; index < this.rows.length; ++index) {
            if (((ChannelContext) this.rows[index][0]).equals(data)) {
                return (ChannelContext) this.rows[index][0];
            }
        }
        return null;
    }

    /**
     * Ignores a context that is already present by equals, and one with no file, because its row
     * needs the file's parent and name. Otherwise it appends the row like addOrUpdateFile.
     */
    public final void addItem(final ChannelContext info) {
        final File file = info.getFile();
        for (int index = 0; index < this.rows.length; ++index) {
            if (((ChannelContext) this.rows[index][0]).equals(info)) {
                return;
            }
        }
        if (file == null) {
            return;
        }
        final Object[] newRow = {info, file.getParentFile(), file.getName(), info.getUrl(), info.getMd5(), info.getDisplayName(), info.getStartTime(), info.getTimeout(), info.getAddress()};
        final Object[][] newData = new Object[this.rows.length + 1][];
        System.arraycopy(this.rows, 0, newData, 0, this.rows.length);
        newData[newData.length - 1] = newRow;
        this.rows = newData;
        this.fireTableDataChanged();
    }

    /**
     * Only the first row with an equal URL changes. Its block index becomes 1 (stopped) and cell 8 is
     * refreshed from getAddress. The event fires even when nothing matched.
     */
    public final void markStopped(final ChannelContext info) {
        for (int index = 0; index < this.rows.length; ++index) {
            final ChannelContext info2 = (ChannelContext) this.rows[index][0];
            if (info2.getUrl().equals(info.getUrl())) {
                info2.setBlockIndex(1);
                this.rows[index][8] = info2.getAddress();
                break;
            }
        }
        this.fireTableDataChanged();
    }

    /**
     * Same as markStopped, but sets block index 0 (running).
     */
    public final void markStarted(final ChannelContext info) {
        for (int index = 0; index < this.rows.length; ++index) {
            final ChannelContext info2 = (ChannelContext) this.rows[index][0];
            if (info2.getUrl().equals(info.getUrl())) {
                info2.setBlockIndex(0);
                this.rows[index][8] = info2.getAddress();
                break;
            }
        }
        this.fireTableDataChanged();
    }

    /**
     * Writes the cell in place without firing an event. An out-of-range index throws.
     */
    public final void setValueAt(final Object arg0, final int arg1, final int arg2) {
        this.rows[arg1][arg2] = arg0;
    }

    /**
     * Out-of-range indices, or any other exception, give null instead of throwing.
     */
    public final Object getValueAt(final int arg0, final int arg1) {
        try {
            return this.rows[arg0][arg1];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * A null rows array counts as empty. A negative index still throws.
     */
    public final Object getRowItem(final int index) {
        if (index < ((this.rows != null) ? this.rows.length : 0)) {
            return this.rows[index][0];
        }
        return null;
    }

    /**
     * Keeps every row whose index is not listed, in order. Duplicate or out-of-range entries in
     * the list have no effect. Example: 5 rows with {1,3} leave old rows 0, 2 and 4.
     */
    protected final void removeRows(final int[] rows) {
        final Vector newRows = new Vector();
        for (int index = 0; index < this.rows.length; ++index) {
            boolean found = false;
            for (int index2 = 0; index2 < rows.length; ++index2) {
                if (rows[index2] == index) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                newRows.add(this.rows[index]);
            }
        }
        final Object[][] temp = new Object[newRows.size()][];
        newRows.copyInto(temp);
        this.rows = temp;
        this.fireTableDataChanged();
    }

    protected final ChannelContext getItemAt(final int index) {
        return (ChannelContext) this.rows[index][0];
    }

    /**
     * Maps each row's URL to its context's params. When rows share a URL, the last row's map wins.
     */
    protected final HashMap collectInfoMap() {
        final HashMap items = new HashMap();
        for (int index = 0; index < this.rows.length; ++index) {
            final ChannelContext info = (ChannelContext) this.rows[index][0];
            final HashMap item = info.getParams();
            items.put(info.getUrl(), item);
        }
        return items;
    }
}
