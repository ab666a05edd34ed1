package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug block "打印路由器接收数据结果": logs the router's receive counts (SessionManager2).
 */
final class PrintReceiveResultAction extends AbstractAction {

	private TrayMenu owner;

	PrintReceiveResultAction(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.context.getDispatcher().getConnectionHandler().getConfig().getPeerList().printStats();
	}
}
