/*
 * Modal dialog that shows a SyncSourcePanel3 above OK and Cancel buttons. The buttons and the
 * Escape key are bound to listener classes that receive this dialog. access$100 sets confirmed and
 * closes the dialog only when the panel's validateInput passes. access$000 closes it without
 * confirming.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class ConfirmDialog3 extends JDialog {
	// 确认按钮
	private JButton okButton = new JButton("确定");

	// 取消按钮
	private JButton cancelButton = new JButton("取消");

	// 用于显示配置内容的面板
	SyncSourcePanel3 content = null;

	// 是否确认
	boolean confirmed = false;

	public ConfirmDialog3(Frame parent, String title, boolean modal) {
		// Always modal whatever modal says, so setVisible(true) blocks the caller until the dialog
		// closes.
		super(parent, title, true);
		JPanel cp = new JPanel();
		JPanel bp = new JPanel(new BorderLayout());
		content = new SyncSourcePanel3();
		try {
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

			// The content pane uses BorderLayout, so the panel fills the center.
			getContentPane().add(content);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			buttons.add(okButton);
			okButton.setPreferredSize(new Dimension(100, 25));

			buttons.add(cancelButton);
			cancelButton.setPreferredSize(new Dimension(100, 25));

			getContentPane().add(buttons, BorderLayout.SOUTH);
			buttons.setPreferredSize(new Dimension(100, 40));

			this.setResizable(false);

			okButton.addActionListener(new SecondaryActionListener(this));

			cancelButton.addActionListener(new PrimaryActionListener(this));

			this.pack();

			// pack lays out the children first; this setSize then fixes the window at 600 by 600
			// regardless of their preferred sizes.
			setSize(600, 600);

		}
		catch (Exception exception) {
			// Layout errors are only printed, so the Escape binding below is still registered.
			exception.printStackTrace();
		}

		// 实现Esc隐藏窗口
		getRootPane().registerKeyboardAction(new ResetAction3(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Stays false when the dialog closes through access$000 or the window's close button.
	 */
	protected final boolean isConfirmed() {
		return this.confirmed;
	}

	// 取消：关闭窗口
	static void access$000(ConfirmDialog3 dialog) {
		dialog.setVisible(false);
		dialog.dispose();
	}

	// 确认：内容有效时标记为确认并关闭窗口
	static void access$100(ConfirmDialog3 dialog) {
		// When validation fails, the dialog stays open and confirmed stays false.
		if (dialog.content.validateInput()) {
			dialog.confirmed = true;
			dialog.setVisible(false);
			dialog.dispose();
		}
	}
}
