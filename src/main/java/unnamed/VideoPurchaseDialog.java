package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Asks the user to pay for a film (HttpFetchThread.showPayWindow): yes hands the order to the pay
 * server; no, or no answer before the countdown (CountdownListener) runs out, stops the film.
 */
final class VideoPurchaseDialog extends JDialog {
	int remainingSeconds = 30;
	JLabel countdownLabel = new JLabel(remainingSeconds + " 秒后将自动取消观看。");
	Timer countdownTimer = new Timer(1000, new CountdownListener(this));
	PlayManager listener;
	int requestCode;

	VideoPurchaseDialog(SnsUrl film, OrderInfo info, PlayManager listener, int requestCode,
			final Runnable pay) {
		setTitle("付费观看");
		this.listener = listener;
		this.requestCode = requestCode;
		JPanel text = new JPanel(new BorderLayout());
		text.add(new JLabel(film.getName() + " : " + info.getPrice()), BorderLayout.CENTER);
		text.add(countdownLabel, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout());
		JButton yes = new JButton("确定"), no = new JButton("取消");
		yes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				countdownTimer.stop();
				setVisible(false);
				pay.run();
			}
		});
		no.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				countdownTimer.stop();
				setVisible(false);
				VideoPurchaseDialog.this.listener.setRange(0, VideoPurchaseDialog.this.requestCode);
			}
		});
		buttons.add(yes);
		buttons.add(no);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		countdownTimer.start();
	}
}
