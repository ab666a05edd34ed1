package unnamed;

/**
 * Every 60000 ms drops from the owner the peers not heard from within PeerCache.expiry
 * (PeerCache.removeExpired). An interrupt ends it.
 */
final class CheckPeerLiveThread extends Thread {

	private PeerCache owner;

	public CheckPeerLiveThread(PeerCache cache) {
		super("checkpeerlive");
		this.owner = cache;
		this.setDaemon(true);
	}

	@Override
	public final void run() {
		try {
			while (true) {
				Thread.sleep(60000L);
				PeerCache.removeExpired(this.owner);
			}
		} catch (InterruptedException e) {
		}
	}
}
