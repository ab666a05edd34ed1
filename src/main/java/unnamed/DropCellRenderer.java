package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public final class DropCellRenderer extends DefaultTableCellRenderer {
    private static Border plainBorder = new EmptyBorder(1, 1, 1, 1);
    private static final Border secureBorder = new EmptyBorder(1, 1, 1, 1);

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Color bc = null;
        Color fc = null;
        JTable.DropLocation dropLocation;
        if ((dropLocation = table.getDropLocation()) != null && !dropLocation.isInsertRow() && !dropLocation.isInsertColumn() && dropLocation.getRow() == row && dropLocation.getColumn() == column) {
            bc = UIManager.getColor("Table.dropCellForeground");
            fc = UIManager.getColor("Table.dropCellBackground");
            isSelected = true;
        }

        if (isSelected) {
            super.setForeground(bc == null ? table.getSelectionForeground() : bc);
            super.setBackground(fc == null ? table.getSelectionBackground() : fc);
        } else {
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        }

        this.setFont(table.getFont());
        if (hasFocus) {
            Border border = null;
            if (isSelected) {
                border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }

            if (border == null) {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }

            this.setBorder(border);
            if (!isSelected && table.isCellEditable(row, column)) {
                Color color;
                if ((color = UIManager.getColor("Table.focusCellForeground")) != null) {
                    super.setForeground(color);
                }

                if ((color = UIManager.getColor("Table.focusCellBackground")) != null) {
                    super.setBackground(color);
                }
            }
        } else {
            this.setBorder(System.getSecurityManager() != null ? secureBorder : plainBorder);
        }

        this.setValue(((ServerEndpoint) value).toAddress());
        return this;
    }
}
