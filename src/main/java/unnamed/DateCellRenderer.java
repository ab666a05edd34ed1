/*
 * Renders table cells holding millisecond Long values as right-aligned time text formatted by
 * TaskTable.timeFormat.
 */
package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer extends DefaultTableCellRenderer
{
	
	DateCellRenderer(TaskTable taskTable)
	{
	}
	
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
		this.setHorizontalAlignment(RIGHT);
		// Replaces the text super set; value must be a non-null Long of milliseconds since the
		// epoch.
		setValue(TaskTable.timeFormat.format(new Date(((Long)value).longValue())));
		return(this);
	}
}
