package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//播放列表更新事件
final class TableChangeListener implements TableModelListener
{

	private BroadcastListPanel panel;

	TableChangeListener(BroadcastListPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * On any model change, refreshes the total time first, then the remove button state.
	 */
	public final void tableChanged(TableModelEvent event)
	{
		BroadcastListPanel.updateDuration(panel);
		panel.refreshRemoveButton();
	}
}
