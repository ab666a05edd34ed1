/*
 * Action listener that, on any event, submits the code of the AuthCodeDialog passed to its
 * constructor; the event itself is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Description: 转换器
 *
 * </p>
 */
final class ToggleActionListener2
	implements ActionListener {
	private AuthCodeDialog owner;

	ToggleActionListener2(AuthCodeDialog aApplet) {
		owner = aApplet;
	}

	/**
	 * 切换验证模式
	 * @param evt ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.submitCode();
	}

}
