package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Sets when a distribution task runs by itself: the switch and the time of day ("HH:mm").
 */
final class DistributeTimeDialog extends JDialog implements ActionListener {
	private JLabel nameLabel = new JLabel();
	private JCheckBox autoRunBox = new JCheckBox("定时自动运行");
	private JTextField timeField = new JTextField(8);
	private JButton okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
	private JButton cancelButton = new JButton(AppConfig2.getMessage("uimanager.cancel"));
	private boolean confirmed = false;

	DistributeTimeDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		JPanel fields = new JPanel(new GridLayout(3, 1, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(nameLabel);
		fields.add(autoRunBox);
		JPanel time = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		time.add(new JLabel("运行时间 (时:分)："));
		time.add(timeField);
		fields.add(time);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setSize(320, 180);
	}

	final void init(String name, boolean autoRun, String runTime) {
		nameLabel.setText("任务：" + name);
		autoRunBox.setSelected(autoRun);
		timeField.setText(runTime == null ? "" : runTime);
	}

	public final void actionPerformed(ActionEvent e) {
		confirmed = e.getSource() == okButton;
		setVisible(false);
		dispose();
	}

	final boolean isConfirmed() {
		return confirmed;
	}

	final boolean isAutoRun() {
		return autoRunBox.isSelected();
	}

	final String getRunTime() {
		return timeField.getText().trim();
	}
}
