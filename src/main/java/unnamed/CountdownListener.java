package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CountdownListener implements ActionListener {

	private VideoPurchaseDialog owner;

	CountdownListener(VideoPurchaseDialog videoPurchaseDialog) {

		this.owner = videoPurchaseDialog;
	}

	/**
	 * 每次定时触发把剩余秒数减1并更新显示，小于零时停止计时并关闭对话框。
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// The count drops before the check, so the final tick shows -1 in the label. The timer
		// stops and the film is stopped after the dialog is hidden.
		owner.remainingSeconds--;
		owner.countdownLabel.setText(owner.remainingSeconds
				+ " 秒后将自动取消观看。");
		if (owner.remainingSeconds < 0) {

			owner.countdownTimer.stop();
			owner.setVisible(false);
			owner.listener.setRange(0, owner.requestCode);
		}
	}

}
