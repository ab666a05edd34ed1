package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Ctrl+Shift+click on the tray icon shows the tray menu's debug block, or hides it again.
 */
final class DebugMenuListener extends MouseAdapter {

	DebugMenuListener(PlayerLauncher launcher) {
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.isControlDown() && e.isShiftDown()) {
			TrayIconManager.getInstance().getMenu().updateDebugItems();
		}
	}
}
