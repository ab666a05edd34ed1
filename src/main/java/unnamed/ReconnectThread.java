/*
 * Until owner.stopped is set, looks for a type-1 channel to owner.channelId every 20 seconds, or
 * sooner when owner.lock is notified, and calls checkState when none exists.
 */
package unnamed;

final class ReconnectThread extends Thread {
	private SyncSource2 owner;

	ReconnectThread(SyncSource2 manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		do {
			PacketSink channel = owner.context.lookup(1, owner.channelId);
			if (channel == null) {
				owner.checkState();
			}

			synchronized (owner.lock) {
				try {
					owner.lock.wait(20000L);
				} catch (InterruptedException ignored) {

				}
			}
		} while (!owner.stopped);
	}
}
