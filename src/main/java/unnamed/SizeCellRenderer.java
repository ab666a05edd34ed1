package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a file length (a Long of bytes) as K, M or G, right-aligned.
 */
final class SizeCellRenderer extends DefaultTableCellRenderer {

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.RIGHT);
		if (value instanceof Long) {
			setValue(FormatUtil.formatSize(((Long) value).longValue()));
		}
		return this;
	}
}
