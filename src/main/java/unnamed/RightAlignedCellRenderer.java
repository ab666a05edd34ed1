/*
 * Table cell renderer that keeps the default cell look, right-aligns the text and returns itself
 * for every cell; the owner argument is ignored.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class RightAlignedCellRenderer
extends DefaultTableCellRenderer
{
RightAlignedCellRenderer(JPanel owner)
{
}

@Override
public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
{
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    super.setHorizontalAlignment(SwingConstants.RIGHT);
    return this;
}
}
