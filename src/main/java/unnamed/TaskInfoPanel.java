package unnamed;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The task editor's head: the task name and the two options, make the task's folder on the
 * targets (firstBox) and run at the set time (secondBox).
 */
final class TaskInfoPanel extends JPanel {
	DistributePanel2 panel;
	JTextField nameField = new JTextField(20);
	JCheckBox firstBox = new JCheckBox("在目的地创建任务目录");
	JCheckBox secondBox = new JCheckBox("定时自动运行");

	TaskInfoPanel(DistributePanel2 panel) {
		super(new FlowLayout(FlowLayout.LEFT, 10, 10));
		this.panel = panel;
		add(new JLabel("任务名："));
		add(nameField);
		add(firstBox);
		add(secondBox);
		firstBox.addActionListener(new FirstToggleAction(this, panel));
		secondBox.addActionListener(new SecondToggleAction(this, panel));
	}
}
