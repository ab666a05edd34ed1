/*
 * Sends each click of the wizard's next button to WizardButtonPanel.handleNext, passing the panel
 * given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 下一步按钮监听器类 */
final class NextListener implements ActionListener {

	/** 向导按钮面板引用 */
	private WizardButtonPanel panel;

	/** 构造函数 */
	NextListener(WizardButtonPanel panel) {
		this.panel = panel;
	}

	/** 点击下一步按钮执行此方法 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		WizardButtonPanel.handleNext(this.panel);
	}
}
