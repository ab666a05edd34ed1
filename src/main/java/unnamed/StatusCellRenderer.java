/*
 * Right-aligned table cell renderer that colours any value other than null or "OK" red, and gives
 * null and "OK" values the table's normal or selection foreground.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class StatusCellRenderer extends DefaultTableCellRenderer {
	StatusCellRenderer(TaskTable owner) {
	}

	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);

		// Selection decides which table colour an OK cell gets: selected rows use the selection
		// foreground.
		this
				.setForeground(value == null || value.equals("OK") ? (!isSelected ? table
						.getForeground()
						: table.getSelectionForeground())
						: Color.red);

		this.setHorizontalAlignment(SwingConstants.RIGHT);

		return this;
	}
}
