package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public final class LogDialog extends JDialog {

	/** 关闭按钮 */
	private JButton closeButton;

	/** 刷新按钮 */
	private JButton refreshButton;

	/** 内容显示区域 */
	JTextArea logArea;

	/** 刷新时使用的分组,为空时只按名称获取 */
	String section;
	/** 刷新时使用的名称 */
	String name;

	public LogDialog(Frame paramParentFrame, String paramTitle,
			boolean paramBoolean) {
		super(paramParentFrame, paramTitle, true);
		new JPanel();
		new BorderLayout();
		this.closeButton = new JButton("关闭");
		this.refreshButton = new JButton("刷新");
		this.logArea = new JTextArea();

		try {
			setDefaultCloseOperation(2);

			JScrollPane localJScrollPane = new JScrollPane(this.logArea);
			getContentPane().add(localJScrollPane, "Center");

			JPanel localJPanel = new JPanel(new FlowLayout(2, 10, 10));

			localJPanel.add(this.refreshButton);
			localJPanel.add(this.closeButton);

			this.refreshButton.setPreferredSize(new Dimension(100, 25));
			this.closeButton.setPreferredSize(new Dimension(100, 25));

			getContentPane().add(localJPanel, "South");
			localJPanel.setPreferredSize(new Dimension(100, 50));
			localJPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			setResizable(false);

			this.closeButton.addActionListener(new ResetListener(this));

			this.refreshButton.addActionListener(new RefreshListener(this));

			pack();
			setSize(600, 490);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		getRootPane().registerKeyboardAction(new ResetAction(this),
				KeyStroke.getKeyStroke(27, 0), 2);
	}

	public final void setContent(String paramString1, String paramString2,
			String paramString3) {
		this.logArea.setText(paramString1);

		this.section = paramString2;

		this.name = paramString3;
	}

	/** 显示对话框,关闭后释放 */
	static void access$000(LogDialog dialog) {
		dialog.setVisible(false);
		dialog.dispose();
	}

	/** 重新获取内容并显示 */
	static void access$100(LogDialog dialog) {
		String text;
		if (dialog.section == null) {
			text = LogProvider.getInstance().getLog(dialog.name);
		} else {
			text = LogProvider.getInstance().getLog(dialog.section, dialog.name);
		}
		dialog.logArea.setText(text);
	}
}
