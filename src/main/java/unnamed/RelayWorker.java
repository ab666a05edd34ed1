package unnamed;

/**
 * RelayManager's worker: takes each peer the call code queued with addPendingNode and asks again
 * for the relays to it (releaseRelay drops the old list and starts a relay search).
 */
final class RelayWorker extends Thread {

	private final RelayManager manager;

	RelayWorker(RelayManager manager) {
		super("RelayWorker");
		this.manager = manager;
		setDaemon(true);
	}

	@Override
	public final void run() {
		while (true) {
			try {
				this.manager.releaseRelay((PeerInfo) this.manager.pendingNodes.take());
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
