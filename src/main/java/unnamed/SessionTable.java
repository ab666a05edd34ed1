package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The sortable table of the sync-receiving channels, one selected at a time.
 */
final class SessionTable extends JTable {
	SessionTable(ChannelTableModel model) {
		super(model);
		setAutoCreateRowSorter(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
