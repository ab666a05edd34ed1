/*
 * Sends each click of the wizard's previous button to WizardButtonPanel.handlePrevious, passing
 * the panel stored at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrevListener implements ActionListener {

	/** 向导按钮面板引用 */
	private WizardButtonPanel panel;

	/** 构造方法 */
	PrevListener(WizardButtonPanel paramWizardButtonPanel) {
		this.panel = paramWizardButtonPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		WizardButtonPanel.handlePrevious(this.panel);
	}
}
