package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * The share panel's file table, sortable, with the copy / remove menu on a right click.
 */
final class SettingsTable extends JTable {
	ShareFilePanel settings;
	private ShareContextMenu menu;

	SettingsTable(FileListTableModel model, ShareFilePanel settings) {
		super(model);
		this.settings = settings;
		setAutoCreateRowSorter(true);
		menu = new ShareContextMenu(this);
	}

	@Override
	protected final void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (e.isPopupTrigger() && getSelectedRowCount() > 0) {
			menu.show(this, e.getX(), e.getY());
		}
	}
}
