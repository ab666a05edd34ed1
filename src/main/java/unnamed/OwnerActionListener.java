/*
 * Action listener that, on any event, cancels the AuthCodeDialog given at construction and then
 * closes that dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Description: 取消并关闭验证对话框
 *
 * </p>
 */
final class OwnerActionListener
	implements ActionListener {
	private AuthCodeDialog owner;

	OwnerActionListener(AuthCodeDialog aApplet) {
		owner = aApplet;
	}

	/**
	 * 响应动作并关闭验证对话框
	 * @param evt ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.cancel();
		owner.closeDialog();
	}
}
