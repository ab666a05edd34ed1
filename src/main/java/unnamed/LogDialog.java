/*
 * A fixed-size dialog that shows log text in a scrollable area, with refresh and close buttons at
 * the bottom right. setContent stores the text together with the section and name it came from.
 * Refresh later fetches the text again from LogProvider with those same values, using the
 * name-only lookup when section is null. The close button and the Escape key are wired to
 * ResetListener and ResetAction, and the refresh button to RefreshListener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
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

	public LogDialog(Frame parent, String title,
			boolean modal) {
		// super always receives true, so the dialog is modal whatever the modal argument holds.
		super(parent, title, true);
		new JPanel();
		new BorderLayout();
		this.closeButton = new JButton("关闭");
		this.refreshButton = new JButton("刷新");
		this.logArea = new JTextArea();

		try {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			JScrollPane scrollPane = new JScrollPane(this.logArea);
			getContentPane().add(scrollPane, "Center");

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

			buttonPanel.add(this.refreshButton);
			buttonPanel.add(this.closeButton);

			this.refreshButton.setPreferredSize(new Dimension(100, 25));
			this.closeButton.setPreferredSize(new Dimension(100, 25));

			getContentPane().add(buttonPanel, "South");
			buttonPanel.setPreferredSize(new Dimension(100, 50));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			setResizable(false);

			this.closeButton.addActionListener(new ResetListener(this));

			this.refreshButton.addActionListener(new RefreshListener(this));

			// pack computes the preferred sizes first, then setSize replaces them with a fixed 600
			// by 490 window, which setResizable(false) keeps.
			pack();
			setSize(600, 490);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered after the try block, so Escape still works even if the layout code above
		// threw; WHEN_IN_FOCUSED_WINDOW fires it whichever child has focus.
		getRootPane().registerKeyboardAction(new ResetAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Call this before refresh is used, since refresh reads the section and name stored here.
	 */
	public final void setContent(String text, String section,
			String name) {
		this.logArea.setText(text);

		this.section = section;

		this.name = name;
	}

	/** 显示对话框,关闭后释放 */
	static void access$000(LogDialog dialog) {
		dialog.setVisible(false);
		dialog.dispose();
	}

	/** 重新获取内容并显示 */
	static void access$100(LogDialog dialog) {
		String text;
		// Uses the same rule as setContent: a null section means the lookup is by name alone.
		if (dialog.section == null) {
			text = LogProvider.getInstance().getLog(dialog.name);
		} else {
			text = LogProvider.getInstance().getLog(dialog.section, dialog.name);
		}
		dialog.logArea.setText(text);
	}
}
