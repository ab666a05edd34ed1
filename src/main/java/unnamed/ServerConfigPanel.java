/*
 * Form panel with name, address, port and SNS id fields and a red status label. readConfig builds
 * a SyncSource from the fields, writeConfig fills the fields from one, and validateInput shows the
 * message that SyncSource.validate returns. Edits to the address, port or SNS id fields notify an
 * InputChangeListener; edits to the name field do not.
 */
package unnamed;

import javax.swing.JPanel;

public final class ServerConfigPanel extends JPanel {
	private javax.swing.JTextField nameField;
	
	private javax.swing.JTextField addressField;
	
	private javax.swing.JTextField portField;

	private javax.swing.JTextField snsIdField;
	
	javax.swing.JLabel statusLabel;
	
	public ServerConfigPanel() {
		this.nameField = new javax.swing.JTextField();
		this.addressField = new javax.swing.JTextField();
		this.portField = new javax.swing.JTextField();
		this.snsIdField = new javax.swing.JTextField();
		this.statusLabel = new javax.swing.JLabel();
		
		// With no layout manager, each child needs explicit bounds, which are set right after it
		// is added.
		this.setLayout(null);
		
		javax.swing.JLabel nameLabel = new javax.swing.JLabel("名称：");
		this.add(nameLabel);
		nameLabel.setBounds(10, 10, 100, 20);
		this.add(this.nameField);
		this.nameField.setBounds(120, 10, 200, 25);
		
		javax.swing.JLabel addressLabel = new javax.swing.JLabel("地址：");
		this.add(addressLabel);
		addressLabel.setBounds(10, 45, 100, 20);
		this.add(this.addressField);
		this.addressField.setBounds(120, 45, 200, 25);
		
		javax.swing.JLabel portLabel = new javax.swing.JLabel("端口:");
		this.add(portLabel);
		portLabel.setBounds(10, 80, 100, 20);
		this.add(this.portField);
		this.portField.setBounds(120, 80, 200, 25);
		
		javax.swing.JLabel snsIdLabel = new javax.swing.JLabel("SNSID:");
		this.add(snsIdLabel);
		snsIdLabel.setBounds(10, 115, 100, 20);
		this.add(this.snsIdField);
		this.snsIdField.setBounds(120, 115, 200, 25);
		
		
		this.add(this.statusLabel);
		this.statusLabel.setBounds(10, 165, 300, 25);
		this.statusLabel.setForeground(java.awt.Color.red);
		
        InputChangeListener listener = new InputChangeListener(this);
        this.addressField.getDocument().addDocumentListener(listener);
        this.portField.getDocument().addDocumentListener(listener);
        this.snsIdField.getDocument().addDocumentListener(listener);
	}

	protected final SyncSource readConfig() {
		String title = this.nameField.getText().trim();
		String host = this.addressField.getText().trim();
		String port = this.portField.getText().trim();
		// The SNS id is upper-cased but, unlike the other fields, not trimmed.
		String sourceId = this.snsIdField.getText().toUpperCase();
		int portInt = 0;
		// A blank or non-numeric port becomes 0: for example, " 80 " trims to "80" and gives 80,
		// while "abc" gives 0.
		try {
			portInt = Integer.parseInt(port);
		} catch (Exception e) {
			
		}
		return new SyncSource(title, host, portInt, sourceId);
	}

	protected final void writeConfig(SyncSource config) {
		
		this.nameField.setText(config.getTitle());
		this.addressField.setText(config.getHost());
		// The port is shown as decimal text, so a stored 0 appears as "0".
		this.portField.setText(Integer.toString(config.getPort()));
		this.snsIdField.setText(config.getSourceId());
	}
	
	protected final boolean validateInput() {
	    SyncSource config = this.readConfig();
	    String message;
	    // A null result from validate means the input is accepted; any message is shown in the
	    // status label and false is returned.
	    if ((message = config.validate()) != null) {
	        this.statusLabel.setText(message);
	        return false;
	    }
	    return true;
	}

	// 清除状态提示
	static void clearStatus(ServerConfigPanel panel) {
		// A label that is already empty is left untouched.
		if (panel.statusLabel.getText().length() > 0) {
			panel.statusLabel.setText("");
		}
	}
}
