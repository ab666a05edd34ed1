package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the blocks a sync-receiving channel got from its source.
 */
final class ReceiveStatusDialog extends JDialog {
	private JLabel header = new JLabel();
	private DefaultTableModel model = new DefaultTableModel(new Object[] {"数据块", "接收时间"}, 0);

	ReceiveStatusDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		setSize(500, 400);
	}

	final void setData(String[][] rows, String snsId, String md5) {
		header.setText("<html>SNSID: " + snsId + "<br>MD5: " + md5 + "</html>");
		model.setRowCount(0);
		for (int i = 0; i < rows.length; i++) {
			model.addRow(rows[i]);
		}
	}
}
