package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * The tray's options dialog: the proxy and the download settings, saved to the settings files
 * by OK or apply; a movies address that is not a URL is refused.
 */
final class ConfirmDialog2 extends JDialog {

	private ClientContext context;
	ProxySettingsPanel proxyPanel = new ProxySettingsPanel();
	DownloadSettingsPanel downloadPanel = new DownloadSettingsPanel();
	JLabel messageLabel = new JLabel(" ");

	ConfirmDialog2(ClientContext context, String title, boolean modal) {
		super(context, title, modal);
		this.context = context;
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(AppConfig2.getMessage("ui.csp.communionset"), proxyPanel);
		tabs.addTab(AppConfig2.getMessage("com.iptv.snp.ui.mydowndir"), downloadPanel);
		getContentPane().add(tabs, BorderLayout.CENTER);

		JButton okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
		okButton.addActionListener(new DelegatingActionListener(this));
		JButton cancelButton = new JButton(new DelegatingAction(this));
		cancelButton.setText(AppConfig2.getMessage("uimanager.cancel"));
		JButton applyButton = new JButton("应用");
		applyButton.addActionListener(new ActionForwarder(this));
		messageLabel.setForeground(Color.RED);
		JPanel buttons = new JPanel();
		buttons.add(messageLabel);
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(applyButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		getRootPane().registerKeyboardAction(new DelegatingAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		setSize(600, 450);
	}

	/** Apply: saves, and the dialog stays open. */
	static void handleAction(ConfirmDialog2 dialog) {
		dialog.save();
	}

	final void confirm() {
		if (save()) {
			cancel();
		}
	}

	final void cancel() {
		setVisible(false);
		dispose();
	}

	private boolean save() {
		if (!downloadPanel.isValidUrl()) {
			messageLabel.setText(AppConfig2.getMessage("com.sns.app.optiondialog.moviesurl") + "地址无效。");
			return false;
		}
		messageLabel.setText(" ");
		proxyPanel.saveSettings();
		downloadPanel.saveSettings();
		context.applyProxy();
		return true;
	}
}
