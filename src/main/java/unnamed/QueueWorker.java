package unnamed;

final class QueueWorker extends Thread {
	
	private LiveClientSender owner;

	/**
	 * Constructor of QueueWorker
	 * @param owner
	 */
	QueueWorker(LiveClientSender owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (!owner.stopped) {
			Object[] o = null;
			try {
				o = (Object[]) owner.inbox.take();
			} catch (InterruptedException e) {
				
			}
			// An interrupted take leaves o null. Rechecking stopped skips any item taken after a
			// stop.
			if (owner.stopped) break;
			if (o != null) {
				LiveClientSender.registerPeer(owner, o);
			}
		}
		// Items still queued when the loop ends are dropped.
		owner.inbox.clear();
	}

}
