/*
 * Swing panel that edits seven proxy settings stored through AppConfig2. The constructor places
 * every component with absolute bounds and reads and normalises the stored values. It pushes them
 * into the widgets through applySettings. handleAction and applySettings enable or disable the
 * proxy inputs, and the labels inside a vertical band, to match the checkbox. saveSettings writes
 * all seven keys back, and it clears the JVM's HTTP proxy properties when the stored flag is not
 * "true".
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Panel for the proxy ("communion") settings in the options dialog.
 */

@SuppressWarnings("serial")
public final class ProxySettingsPanel extends JPanel {
	/**
	 * Loaded at field initialisation; the logo label takes its bounds from this icon's width and
	 * height.
	 */
	private ImageIcon logoIcon = AppConfig2.loadImage("option/communionset.gif");
	JCheckBox useProxyBox = new JCheckBox(AppConfig2.getMessage("ui.csp.useproxy")); //$NON-NLS-1$
	/**
	 * Only one entry, so index 0 is the only valid proxy type; the constructor resets any stored
	 * type outside that range.
	 */
	JComboBox proxyTypeBox = new JComboBox(new String[] { AppConfig2.getMessage("ui.csp.httpproxy") }); //$NON-NLS-1$
	JTextField addressField = new JTextField();
	JTextField portField = new JTextField();
	JTextField userField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JTextField domainField = new JTextField();
	/**
	 * These keys are passed to AppConfig2.getConfig and setConfig. All are public except
	 * proxyTypeKey.
	 */
	public static String isProxyKey = "isproxy"; //$NON-NLS-1$
	/**
	 * Unlike the other keys, this one is private, and its stored value is the combo's selected
	 * index as text.
	 */
	private static String proxyTypeKey = "proxytype"; //$NON-NLS-1$
	public static String addressKey = "address"; //$NON-NLS-1$
	public static String portKey = "port"; //$NON-NLS-1$
	public static String userKey = "user"; //$NON-NLS-1$
	public static String passwordKey = "password"; //$NON-NLS-1$
	public static String domainKey = "domain"; //$NON-NLS-1$

	public ProxySettingsPanel() {
		super();
		// With a null layout, positions come only from setBounds, and both enable routines find
		// labels by their y coordinate, so moving a label changes whether it is toggled.
		this.setLayout(null);

		JLabel communionset = new JLabel(AppConfig2
				.getMessage("ui.csp.communionset")); //$NON-NLS-1$
		add(communionset);
		String helpText = communionset.getText();
		// The title's pixel width places the separator right after it, reaching x=540: a 60-pixel
		// title gives a separator at x=70 with width 470.
		int titleWidth = communionset.getFontMetrics(communionset.getFont())
				.stringWidth(helpText);
		communionset.setBounds(5, 5, titleWidth, 20);

		JSeparator jseparator = new JSeparator();
		add(jseparator);
		jseparator.setBounds(10 + titleWidth, 15, 540 - titleWidth - 10, 2);

		JLabel logoLabel = new JLabel(logoIcon);
		add(logoLabel);
		logoLabel.setBounds(20, 25, logoIcon.getIconWidth(), logoIcon
				.getIconHeight());

		JLabel firewallBack = new JLabel(AppConfig2
				.getMessage("ui.csp.firewallback")); //$NON-NLS-1$
		add(firewallBack);
		firewallBack.setBounds(80, 35, 400, 20);

		add(useProxyBox);
		useProxyBox.setBounds(25, 75, 200, 20);
		// The mnemonic is the message's first character, so that message must not be empty.
		useProxyBox.setMnemonic(AppConfig2
				.getMessage("ui.csp.useproxy_mnemonic").charAt(0)); //$NON-NLS-1$

		JLabel typeLabel = new JLabel(AppConfig2.getMessage("ui.csp.type")); //$NON-NLS-1$
		add(typeLabel);
		// The type label sits at y=105, outside the 130-based bands, so it stays enabled when the
		// proxy is off; server, port, user, password and domain labels (y 145–225) are toggled.
		typeLabel.setBounds(45, 105, 40, 20);
		add(proxyTypeBox);
		proxyTypeBox.setBounds(90, 105, 160, 25);

		JLabel serverLabel = new JLabel(AppConfig2.getMessage("ui.csp.server")); //$NON-NLS-1$
		add(serverLabel);
		serverLabel.setBounds(45, 145, 70, 20);
		add(addressField);
		addressField.setBounds(110, 145, 180, 25);

		JLabel portLabel = new JLabel(AppConfig2.getMessage("ui.csp.port")); //$NON-NLS-1$
		add(portLabel);
		portLabel.setBounds(300, 145, 40, 20);
		add(portField);
		portField.setBounds(370, 145, 100, 25);

		JLabel userLabel = new JLabel(AppConfig2.getMessage("ui.csp.user")); //$NON-NLS-1$
		add(userLabel);
		userLabel.setBounds(45, 185, 40, 20);
		add(userField);
		userField.setBounds(110, 185, 180, 25);

		JLabel pwdLabel = new JLabel(AppConfig2.getMessage("ui.csp.pwd")); //$NON-NLS-1$
		add(pwdLabel);
		pwdLabel.setBounds(300, 185, 70, 20);
		add(passwordField);
		passwordField.setBounds(370, 185, 100, 25);

		JLabel domainLabel = new JLabel(AppConfig2.getMessage("ui.csp.domain")); //$NON-NLS-1$
		add(domainLabel);
		domainLabel.setBounds(45, 225, 60, 20);
		add(domainField);
		domainField.setBounds(110, 225, 180, 25);

		// Any of these can be null; address, port, user, password and domain reach the widgets
		// unchecked.
		String isProxy = AppConfig2.getConfig(isProxyKey);
		String proxyType = AppConfig2.getConfig(proxyTypeKey);
		String address = AppConfig2.getConfig(addressKey);
		String port = AppConfig2.getConfig(portKey);
		String user = AppConfig2.getConfig(userKey);
		String pass = AppConfig2.getConfig(passwordKey);
		String domain = AppConfig2.getConfig(domainKey);

		// Only true or false, in any case, is accepted: "TRUE" becomes "true", while null or "yes"
		// becomes "false".
		if (isProxy == null
				|| (!isProxy.toLowerCase().equals("false") && !isProxy //$NON-NLS-1$
						.toLowerCase().equals("true"))) { //$NON-NLS-1$
			isProxy = "false"; //$NON-NLS-1$
		}
		isProxy = isProxy.toLowerCase();
		// parseInt is reached only after the value is "0" or "1", so it cannot throw; with one
		// combo item, "1" is also reset to "0".
		if (proxyType == null
				|| (!proxyType.equals("0") && !proxyType.equals("1")) //$NON-NLS-1$ //$NON-NLS-2$
				|| Integer.parseInt(proxyType) >= proxyTypeBox.getItemCount()) {
			proxyType = "0"; //$NON-NLS-1$
		}

		// Index order here is the order applySettings reads.
		String[] values = new String[7];
		values[0] = isProxy;
		values[1] = proxyType;
		values[2] = address;
		values[3] = port;
		values[4] = user;
		values[5] = pass;
		values[6] = domain;
		applySettings(values);

		// Registered after the stored values have been applied to the widgets.
		useProxyBox.addActionListener(new ProxyActionListener(this));

		JLabel digitalJl = new JLabel(AppConfig2
				.getMessage("com.sns.app.optiondialog.digitalid"));
		this.add(digitalJl);
		// At y=300 this label is below both enable bands, so it is never toggled.
		digitalJl.setBounds(15, 300, 70, 20);
		JTextField jt = new JTextField();
		jt.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Read-only and borderless, so the value is shown like plain text.
		jt.setText(ServerConfig.emptyValue);
		jt.setEditable(false);
		add(jt);
		jt.setBounds(65, 300, 500, 20);
		jt.setBorder(null);
	}

	/** The proxy checkbox: the proxy's fields and their labels follow it. */
	static void handleAction(ProxySettingsPanel panel, ActionEvent e) {
		// Same enable rule as applySettings, but the label band ends before 290 rather than 300;
		// both exclude the digital-ID label at 300.
		boolean enable = panel.useProxyBox.isSelected();
		panel.proxyTypeBox.setEnabled(enable);
		panel.addressField.setEnabled(enable);
		panel.portField.setEnabled(enable);
		panel.userField.setEnabled(enable);
		panel.passwordField.setEnabled(enable);
		panel.domainField.setEnabled(enable);

		Component component = null;
		Rectangle bounds = null;
		for (int i = 0; i < panel.getComponentCount(); i++) {
			component = panel.getComponent(i);
			if (component instanceof JLabel) {
				bounds = component.getBounds();
				if (bounds.y >= 130 && bounds.y < 290) {
					component.setEnabled(enable);
				}
			}
		}
	}

	public final void saveSettings() {
		// Column 0 holds the config key and column 1 its new value, in the constructor's order.
		String[][] values = new String[7][2];
		values[0][0] = isProxyKey;
		values[1][0] = proxyTypeKey;
		values[2][0] = addressKey;
		values[3][0] = portKey;
		values[4][0] = userKey;
		values[5][0] = passwordKey;
		values[6][0] = domainKey;

		if (this.useProxyBox.isSelected()) {
			values[0][1] = "true"; //$NON-NLS-1$
		} else {
			values[0][1] = "false"; //$NON-NLS-1$
		}

		// Stored as the selected index in text form, e.g. "0".
		values[1][1] = ""+proxyTypeBox.getSelectedIndex(); //$NON-NLS-1$
		values[2][1] = addressField.getText();
		values[3][1] = portField.getText();
		values[4][1] = userField.getText();
		char[] password = passwordField.getPassword();
		String pwd = new String(password);
		values[5][1] = pwd;
		values[6][1] = domainField.getText();

		for (int i = 0; i < values.length; i++) {
			// Null values are written as empty strings.
			if (values[i][1] == null) {
				values[i][1] = ""; //$NON-NLS-1$
			}
			AppConfig2.setConfig(values[i][0], values[i][1], true);
		}

		// 取消原先的代理设置
		String isProxy = AppConfig2.getConfig(isProxyKey);
		// Reads back the flag just written. When the proxy is off, it removes the four HTTP proxy
		// system properties, and nothing here sets them when the proxy is on.
		if (isProxy == null || !isProxy.equals("true")) { //$NON-NLS-1$
			System.getProperties().remove("http.proxyHost"); //$NON-NLS-1$
			System.getProperties().remove("http.proxyPort"); //$NON-NLS-1$
			System.getProperties().remove("http.proxy.user"); //$NON-NLS-1$
			System.getProperties().remove("http.proxy.password"); //$NON-NLS-1$
		}
	}

	/**
	 * Precondition: values[1] must parse to an index the combo holds, which the constructor
	 * ensures. Any values[0] other than exactly "false" selects the box.
	 */
	private void applySettings(String[] values) {
		if (values[0].equals("false")) { //$NON-NLS-1$
			this.useProxyBox.setSelected(false);
		} else {
			this.useProxyBox.setSelected(true);
		}

		this.proxyTypeBox.setSelectedIndex(Integer.parseInt(values[1]));
		this.addressField.setText(values[2]);
		this.portField.setText(values[3]);
		this.userField.setText(values[4]);
		this.passwordField.setText(values[5]);
		this.domainField.setText(values[6]);

		// Every input's enabled state copies the checkbox.
		this.proxyTypeBox.setEnabled(this.useProxyBox.isSelected());
		this.addressField.setEnabled(this.useProxyBox.isSelected());
		this.portField.setEnabled(this.useProxyBox.isSelected());
		this.userField.setEnabled(this.useProxyBox.isSelected());
		this.passwordField.setEnabled(this.useProxyBox.isSelected());
		this.userField.setEnabled(this.useProxyBox.isSelected());
		this.passwordField.setEnabled(this.useProxyBox.isSelected());
		this.domainField.setEnabled(this.useProxyBox.isSelected());

		Component component = null;
		Rectangle bounds = null;
		for (int i = 0; i < this.getComponentCount(); i++) {
			component = this.getComponent(i);
			if (component instanceof JLabel) {
				bounds = component.getBounds();
				// Labels from y=130 up to but not including 300 follow the checkbox, which covers
				// the server, port, user, password and domain rows.
				if (bounds.y >= 130 && bounds.y < 300) {
					component.setEnabled(this.useProxyBox.isSelected());
				}
			}
		}
	}

}
