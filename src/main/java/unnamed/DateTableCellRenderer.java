/*
 * Table cell renderer that shows a value as a yyyy-MM-dd HH:mm date, aligned to the top, using the
 * table's selection colours when the row is selected and black text on the table background
 * otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class DateTableCellRenderer extends DefaultTableCellRenderer {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public DateTableCellRenderer() {
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setVerticalAlignment(1);
        if (isSelected) {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            super.setForeground(Color.black);
            super.setBackground(table.getBackground());
        }

        // Null values and values whose text is empty show as blank; anything else goes to
        // SimpleDateFormat.format, which takes a Date or Number and throws
        // IllegalArgumentException for other types.
        if (value == null || value.toString().length() == 0)
            setText("");
        else
            this.setText(this.dateFormat.format(value));
        return this;
    }
}
