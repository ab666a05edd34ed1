package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug block "打印发送数据结果": logs the summary of the last load test (ConnectionStats).
 */
final class PrintSendResultAction extends AbstractAction {

	private TrayMenu owner;

	PrintSendResultAction(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String summary = ConnectionStats.getLastSummary();
		ServerConfig.logInfo(summary == null ? "测试结果: 还没有测试" : summary);
	}
}
