/*
 * Table cell renderer that shows a Long millisecond value as a right-aligned time, formatted with
 * TaskTable.timeFormat. The cell value must be a non-null Long, or the cast or the unboxing
 * throws.
 */
package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer2 extends DefaultTableCellRenderer {
	DateCellRenderer2(TaskTable owner) {
	}

	public final Component getTableCellRendererComponent(JTable jtable,
			Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(jtable, obj, isSelected, hasFocus,
				row, col);
		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setValue(TaskTable.timeFormat.format(new Date(((Long) obj)
				.longValue())));
		return this;
	}
}
