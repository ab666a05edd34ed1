/*
 * Wizard footer holding previous, next and cancel buttons at fixed pixel positions. The static
 * onNext, onPrevious and onCancel methods drive the owning WizardPanel. onPrevious swaps the page
 * shown in the wizard's center and resets these buttons through resetNavigation. The listeners
 * registered in the constructor are each given this panel. setCanProceed writes the wizard's
 * closeOnFinish flag, which decides whether the enclosing dialog may close.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * <p>Description:转移面板，包含上一步、下一步和取消按钮
 *
 * </p>
 */
public final class NavigationPanel
	extends JPanel {
	JButton previousButton;
	JButton nextButton;
	JButton cancelButton;
	WizardPanel wizard;

	/**
	 * 面板构造函数
	 * @param aWizard
	 */
	public NavigationPanel(WizardPanel aWizard) {
		previousButton = new JButton(AppConfig2.getMessage(
			"uimanager.previous"));
		nextButton = new JButton(AppConfig2.getMessage("uimanager.next"));
		cancelButton = new JButton(AppConfig2.getMessage(
			"uimanager.cancel"));
		// With a null layout each child needs explicit bounds, and the panel states its own
		// preferred size of 550 by 55.
		setLayout(null);
		wizard = aWizard;
		add(previousButton);
		// The mnemonic is the first character of the localized text, so that message must not be
		// empty.
		previousButton.setMnemonic(AppConfig2.getMessage(
			"uimanager.previous_mnemonic").charAt(0));
		previousButton.setBounds(
			175, 15, 115, 28);
		add(nextButton);
		nextButton.setMnemonic(AppConfig2.getMessage(
			"uimanager.next_mnemonic").charAt(0));
		nextButton.setBounds(290, 15, 115, 28);
		// Next starts disabled, and previous is disabled at the end of the constructor;
		// resetNavigation later enables them.
		nextButton.setEnabled(false);
		add(cancelButton);
		cancelButton.setBounds(
			415, 15, 115, 28);
		JSeparator aSeparator = new JSeparator();
		add(aSeparator);
		aSeparator.setBounds(0, 0, 550, 2);
		setPreferredSize(new Dimension(550, 55));

		// 注册按钮侦听器
		nextButton.addActionListener(new FirstPanelListener(this));
		previousButton.addActionListener(new ThirdPanelListener(this));
		cancelButton.addActionListener(new FourthPanelListener(this));

		previousButton.setEnabled(false);
	}

	/**
	 * 设置转移面板
	 * @param previousEnabled boolean
	 * @param nextEnabled boolean
	 */
	public final void resetNavigation(boolean previousEnabled, boolean nextEnabled) {
		previousButton.setEnabled(previousEnabled);
		nextButton.setEnabled(true);
		nextButton.setText(AppConfig2.getMessage("uimanager.next"));
	}

	/**
	 * 设置是否允许关闭对话框
	 * @param closeOnFinish boolean
	 */
	public final void setCanProceed(boolean closeOnFinish) {
		wizard.closeOnFinish = closeOnFinish;
	}

	/**
	 * 设置按钮
	 * @param enabled boolean
	 */
	protected final void setButtonsEnabled(boolean enabled) {
		previousButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	/**
	 * 下一步：按钮显示结束时关闭，否则进入下一页
	 * @param panel NavigationPanel
	 */
	static void onNext(NavigationPanel panel) {
		// The end label marks the last page. Pressing next then closes the wizard instead of
		// advancing.
		if (panel.nextButton.getText().equals(AppConfig2.getMessage("uimanager.end"))) {
			panel.wizard.close();
			return;
		}
		panel.wizard.updateView();
	}

	/**
	 * 上一步：根据当前显示的页面切换到前一页
	 * @param panel NavigationPanel
	 */
	static void onPrevious(NavigationPanel panel) {
		WizardPanel wizard = panel.wizard;
		// Assumes the wizard uses BorderLayout with one page in its center. On the first page
		// neither branch matches, and only the relayout and repaint happen.
		BorderLayout layout = (BorderLayout) wizard.getLayout();
		Component current = layout.getLayoutComponent("Center");
		if (current == wizard.secondPanel) {
			wizard.remove(wizard.secondPanel);
			wizard.add(wizard.firstPanel);
			wizard.buttonPanel.resetNavigation(false, true);
		} else if (current == wizard.thirdPanel) {
			wizard.remove(wizard.thirdPanel);
			wizard.add(wizard.secondPanel);
			wizard.buttonPanel.resetNavigation(true, true);
		}
		// revalidate is needed after swapping children so the new page is laid out before
		// repainting.
		wizard.revalidate();
		wizard.repaint();
	}

	/**
	 * 取消
	 * @param panel NavigationPanel
	 */
	static void onCancel(NavigationPanel panel) {
		panel.wizard.close();
	}

}
