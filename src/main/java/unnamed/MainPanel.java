package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * The film encryption dialog: tab 0 encrypts files (EncryptPanel), tab 1 lists and removes the
 * entries of the key table (ServerTablePanel). It closes (button, Esc, window) only while no
 * encryption runs.
 */
final class MainPanel extends JDialog {
	JTabbedPane tabs = new JTabbedPane();
	private EncryptPanel encryptPanel = new EncryptPanel();
	ServerTablePanel tabContent;
	private JButton closeButton = new JButton(AppConfig2.getMessage("uimanager.ok"));

	MainPanel(Frame owner, String title) {
		super(owner, title, false);
		tabContent = new ServerTablePanel(this);
		tabs.add(AppConfig2.getMessage("com.iptv.title"), encryptPanel);
		tabs.add(AppConfig2.getMessage("com.sns.app.encrypt.content"), tabContent);
		tabs.addChangeListener(new TabChangeListener(this));
		getContentPane().add(tabs, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		closeButton.addActionListener(new PanelActionListener(this));
		getRootPane().registerKeyboardAction(new PanelAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(590, 580);
		setResizable(false);
	}

	@Override
	protected final void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			refresh();
		}
	}

	/** Closes the dialog unless an encryption runs. */
	final void refresh() {
		if (!encryptPanel.isTaskRunning()) {
			setVisible(false);
			dispose();
		}
	}
}
