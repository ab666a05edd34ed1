package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug block "查询点信息": logs this node's peer record (id, addresses, NAT type, roles).
 */
final class PointQueryAction extends AbstractAction {

	private TrayMenu owner;

	PointQueryAction(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ServerConfig.logInfo(owner.context.getDispatcher().getConnectionHandler().getRequest());
	}
}
