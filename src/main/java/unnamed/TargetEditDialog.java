package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Adds or edits a distribution target (SnsAccountPanel); OK holds only for a valid target.
 */
final class TargetEditDialog extends JDialog implements ActionListener {
	private SnsAccountPanel content = new SnsAccountPanel();
	private JButton okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
	private JButton cancelButton = new JButton(AppConfig2.getMessage("uimanager.cancel"));
	private boolean confirmed = false;

	TargetEditDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		getContentPane().add(content, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setSize(410, 260);
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton && !content.validateInput()) {
			return;
		}
		confirmed = e.getSource() == okButton;
		setVisible(false);
		dispose();
	}

	final boolean isConfirmed() {
		return confirmed;
	}

	final ServerEndpoint getEndpoint() {
		return content.buildInfo();
	}

	final void setEndpoint(ServerEndpoint endpoint) {
		content.fillFields(endpoint);
	}
}
