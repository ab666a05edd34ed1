package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Debug block "创建测试路由器响应性能的数据": fills this node's peer table with the router
 * response test's peers (MessageLoadGenerator).
 */
final class OpenListActionListener implements ActionListener {

	private TrayMenu owner;

	OpenListActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		new MessageLoadGenerator(owner.context.getDispatcher()).createMessages();
	}
}
