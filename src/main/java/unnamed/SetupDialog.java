/*
 * Modal dialog hosting the setup WizardPanel. Window closing and the Escape key go to the wizard
 * instead of closing directly. closeIfAllowed hides and disposes the dialog only when the wizard's
 * closeOnFinish flag is set.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * <p>Description: 初始化设置对话框</p>
 */
public final class SetupDialog
	extends JDialog {
	WizardPanel content = null;

	/**
	 * 创建设置对话框
	 * @param frame Frame
	 * @param name String
	 * @param modalArg boolean
	 * @param info FileCache2
	 */
	public SetupDialog(Frame frame, String name, boolean modalArg, FileCache2 info) {
		// Passes true, so the dialog is modal whatever modalArg holds.
		super(frame, name, true);
		content = new WizardPanel(this, info);
		setSize(550, 300);
		getContentPane().add(content);
		JRootPane root = getRootPane();
		root.registerKeyboardAction(new DialogAction(this),
									KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
									JComponent.WHEN_IN_FOCUSED_WINDOW);
		setResizable(false);
	}

	/**
	 * 处理Windows事件
	 * @param evt WindowEvent
	 */
	@Override
	protected final void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			// Consumes the close event so the default close never runs; the wizard decides what
			// happens next.
			content.close();
			return;
		}
		super.processWindowEvent(evt);
	}

	/**
	 * 允许关闭时隐藏并销毁对话框
	 * @param dialog SetupDialog
	 */
	static void closeIfAllowed(SetupDialog dialog) {
		if (dialog.content.closeOnFinish) {
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

}
