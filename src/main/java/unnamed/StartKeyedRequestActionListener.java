/*
 * Menu action that creates a VodPerformanceWorker on the tray context's dispatcher. It sets
 * ConnectionManager.disabled and MessageDispatcher2.keyedRequests to true before starting it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartKeyedRequestActionListener implements ActionListener {
	private TrayMenu owner;

	StartKeyedRequestActionListener(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		VodPerformanceWorker r = new VodPerformanceWorker(owner.context.getDispatcher());
		ConnectionManager.disabled = true;
		MessageDispatcher2.keyedRequests = true;
		r.start();
	}
}
