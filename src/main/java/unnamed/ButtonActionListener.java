/*
 * Forwards any action event to TaskPopupMenu.refreshPanel for the menu given at construction, so a
 * click refreshes that menu's panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Description: 执行刷新动作的侦听器
 *
 * </p>
 */
final class ButtonActionListener
	implements ActionListener {
	private TaskPopupMenu owner;

	ButtonActionListener(TaskPopupMenu aMenu) {
		owner = aMenu;
	}

	/**
	 * 激活事件
	 * @param evt ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		TaskPopupMenu.refreshPanel(owner);
	}
}
