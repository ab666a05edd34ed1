package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the share panel's remove button while rows are selected.
 */
final class TableSelectionListener implements ListSelectionListener {
	private ShareFilePanel shp;

	TableSelectionListener(ShareFilePanel shp) {
		this.shp = shp;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		shp.selectionChanged();
	}
}
