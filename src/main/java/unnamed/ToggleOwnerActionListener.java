/*
 * Action listener that calls submitCode on its AuthCodeDialog whenever any action event arrives,
 * without inspecting the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Description:模式转换 </p>
 */
final class ToggleOwnerActionListener
	implements ActionListener {
	private AuthCodeDialog owner;

	ToggleOwnerActionListener(AuthCodeDialog aDialog) {
		owner = aDialog;
	}

	/**
	 * 动作处理函数
	 * @param evt ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.submitCode();
	}

}
