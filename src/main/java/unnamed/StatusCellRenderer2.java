/*
 * Right-aligned table cell renderer that paints text black when the cell value equals "OK" and red
 * otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class StatusCellRenderer2
extends DefaultTableCellRenderer
{
StatusCellRenderer2(JPanel owner)
{
}

@Override
public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
{
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The color is set on every call because one component paints every cell, so red would
    // otherwise carry over to later cells.
    if (!value.equals("OK"))
        super.setForeground(Color.red);
    else
        super.setForeground(Color.black);
    super.setHorizontalAlignment(SwingConstants.RIGHT);
    return this;
}
}
