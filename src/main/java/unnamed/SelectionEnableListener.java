/*
 * List selection listener that enables the panel's remove button only while at least one table row
 * is selected, rechecking the selected rows on each change.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//line select enable listener
final class SelectionEnableListener implements ListSelectionListener
{

	private BroadcastListPanel listPanel;

	SelectionEnableListener(BroadcastListPanel listPanel)
	{
		this.listPanel = listPanel;
	}

	public final void valueChanged(ListSelectionEvent event)
	{
		int[] rows = listPanel.table.getSelectedRows();
		listPanel.removeButton.setEnabled(rows != null && rows.length != 0);
	}
}
