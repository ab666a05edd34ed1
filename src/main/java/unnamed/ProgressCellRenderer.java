/*
 * Table cell renderer that shows each value as a fixed prefix, the value and a percent sign, so 42
 * ends in "42%". It follows the default renderer's colour rules. Drop-target and selected cells
 * get drop or selection colours. The focused cell gets the look-and-feel focus border and, when it
 * is editable and unselected, focus colours.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public final class ProgressCellRenderer extends DefaultTableCellRenderer
{
    private static Border plainBorder;
    private static final Border secureBorder;
    
    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object o, boolean selected, final boolean leadSelectionIndex, final int row, int column) {
        Color dropForeground = null;
        Color dropBackground = null;
        final JTable.DropLocation dropLocation;
        // Only an on-cell drop counts, not an insert between rows or columns. Such a cell is then
        // painted as selected.
        if ((dropLocation = table.getDropLocation()) != null && !dropLocation.isInsertRow() && !dropLocation.isInsertColumn() && dropLocation.getRow() == row && dropLocation.getColumn() == column) {
            dropForeground = UIManager.getColor("Table.dropCellForeground");
            dropBackground = UIManager.getColor("Table.dropCellBackground");
            selected = true;
        }
        if (selected) {
            super.setForeground((dropForeground == null) ? table.getSelectionForeground() : dropForeground);
            super.setBackground((dropBackground == null) ? table.getSelectionBackground() : dropBackground);
        }
        else {
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        }
        this.setFont(table.getFont());
        Border border = null;
        // Swing passes hasFocus in this position, so this branch styles the focused cell.
        if (leadSelectionIndex) {
            if (selected) {
                border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }
            // Falls back to the plain focus border when the cell is not selected or the
            // selected-focus border is absent.
            if (border == null) {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
            this.setBorder(border);
            if (!selected && table.isCellEditable(row, column)) {
                final Color color;
                if ((color = UIManager.getColor("Table.focusCellForeground")) != null) {
                    super.setForeground(color);
                }
                final Color color2;
                if ((color2 = UIManager.getColor("Table.focusCellBackground")) != null) {
                    super.setBackground(color2);
                }
            }
        }
        else {
            // Unfocused cells get a 1-pixel empty border, chosen by whether a security manager is
            // installed.
            this.setBorder((System.getSecurityManager() != null) ? ProgressCellRenderer.secureBorder : ProgressCellRenderer.plainBorder);
        }
        this.setValue("\u5b8c\u6210:" + o + "%");
        return this;
    }
    
    static {
        ProgressCellRenderer.plainBorder = new EmptyBorder(1, 1, 1, 1);
        secureBorder = new EmptyBorder(1, 1, 1, 1);
    }
}
