package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * 同步结点数据模型
 */
final class SyncTableModel extends AbstractTableModel {
    /**
     * 服务器列表
     */
    private ServerTablePanel owner;

    /**
     * 构造函数
     *
     * @param owner 服务器列表
     */
    SyncTableModel(ServerTablePanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * 列数
     *
     * @return 列数
     */
    @Override
    public final int getColumnCount() {
        return owner.columnNames.length;
    }

    /**
     * 行数
     *
     * @return 行数
     */
    @Override
    public final int getRowCount() {
        synchronized (owner.lock) {
            return owner.data.length;
        }
    }

    /**
     * 取单元格的值
     *
     * @param row    行
     * @param column 列
     * @return 单元格的值
     */
    @Override
    public final Object getValueAt(int row, int column) {
        synchronized (owner.lock) {
            return ((owner.data.length == 0) || (row >= owner.data.length)) ? null : owner.data[row][column];
        }
    }

    /**
     * 列名
     *
     * @param column 列
     * @return 列名
     */
    @Override
    public final String getColumnName(int column) {
        return owner.columnNames[column];
    }

    /**
     * 是否可编辑
     *
     * @param rowIndex    行索引
     * @param columnIndex 列索引
     * @return 如果可编辑，返回true；否则，返回false
     */
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * 设值
     *
     * @param value       值
     * @param rowIndex    行索引
     * @param columnIndex 列索引
     */
    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        synchronized (owner.lock) {
            owner.data[rowIndex][columnIndex] = value;
        }
    }
}
