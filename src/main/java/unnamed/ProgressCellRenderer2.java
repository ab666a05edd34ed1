/*
 * Table cell renderer that draws an Integer cell value as a progress bar labelled with that value
 * and a percent sign. In file mode it also checks the File held in column 0 of the same model row
 * and shows a not-found message instead when the file is missing.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public final class ProgressCellRenderer2 extends JProgressBar implements TableCellRenderer {
	private static Border plainBorder = new EmptyBorder(1, 1, 1, 1);
	private static final Border securedBorder = new EmptyBorder(1, 1, 1, 1);

	private int fileMode = 0;

	/**
	 * The argument's value is ignored; using this constructor is what switches file mode on.
	 */
	public ProgressCellRenderer2(int validatorType) {
		super();
		fileMode = 1;
		setStringPainted(true);
	}

	public ProgressCellRenderer2() {
		super();
		setStringPainted(true);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
			int row, int column) {
		JTable.DropLocation dropLocation = table.getDropLocation();
		if (dropLocation != null && !dropLocation.isInsertRow() && !dropLocation.isInsertColumn()
				&& dropLocation.getRow() == row && dropLocation.getColumn() == column) {
			UIManager.getColor("Table.dropCellForeground");
			UIManager.getColor("Table.dropCellBackground");
		}

		setFont(table.getFont());
		// Either branch sets a 1-pixel empty border, because both border fields hold equal
		// settings.
		setBorder((System.getSecurityManager() != null) ? securedBorder : plainBorder);
		if (fileMode == 1) {
			// Maps the view row to the model row so that sorting or filtering does not pair the
			// bar with the wrong file.
			int rawRow = table.convertRowIndexToModel(row);
			// Column 0 of the model must hold a File; anything else throws ClassCastException, and
			// null throws on exists.
			File f = (File) table.getModel().getValueAt(rawRow, 0);
			if (!f.exists()) {
				setString("文件不存在！");
			} else {
				setString(value + "%");
			}
		} else {
			setString(value + "%");
		}
		// The cell value must be an Integer, or this cast throws.
		setValue(((Integer) value).intValue());

		// The same component is returned for every cell and only reconfigured each time.
		return this;
	}
}
