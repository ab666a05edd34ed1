/*
 * Swing action that first cancels the AuthCodeDialog given at construction and then closes it, so
 * closing always follows the cancel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * <p>Description: 关闭对话框
 *
 * </p>
 */
final class OwnerAction
	extends AbstractAction {
	private AuthCodeDialog owner;

	OwnerAction(AuthCodeDialog aDialog) {
		owner = aDialog;
	}

	/**
	 * 动作事件侦听器
	 * @param evt ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.cancel();
		owner.closeDialog();
	}

}
