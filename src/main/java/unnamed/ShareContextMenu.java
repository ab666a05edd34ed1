/*
 * Popup menu for a settings table with two items, each wired to a listener that receives this
 * menu. refresh calls copyRowsToClipboard on the table's settings, and access$000 calls
 * removeSelectedEntries on them.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class ShareContextMenu extends JPopupMenu {
	SettingsTable panel;

	public ShareContextMenu(SettingsTable panel) {
		super();
		this.panel = panel;
		// Not focusable, so opening the menu leaves keyboard focus on the table.
		this.setFocusable(false);
		JMenuItem item = new JMenuItem("复制");
		this.add(item);
		item.addActionListener(new ConfigPanelActionListener(this));

		item = new JMenuItem("移走共享内容");
		this.add(item);
		item.addActionListener(new TaskControllerActionListener(this));
	}

	public final void refresh() {
		panel.settings.copyRowsToClipboard();
	}

	static void access$000(ShareContextMenu menu) {
		menu.panel.settings.removeSelectedEntries();
	}
}
