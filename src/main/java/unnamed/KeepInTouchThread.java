package unnamed;

/**
 * Keeps a joined node in touch with the servers of its peer lists: every period ms it runs
 * PeerManager.syncWithPeers, the round of hellos (on the LAN, to the connected peers that the
 * lists do not name, and to a STUNT server of the lists); their answers (0x0305) carry each
 * side's record into the other's lists. The period stays within the UDP sessions' 40 s and the
 * TCP sessions' 60 s, so the sessions to the servers stay open, and a round after SaveThread's
 * swap of param1.dat reaches the servers of the new lists. A round that fails (no server in the
 * lists yet) is tried again in the next one. An interrupt ends it.
 */
final class KeepInTouchThread extends Thread {

	static long period = 30000L;

	private PeerManager owner;

	KeepInTouchThread(PeerManager manager) {
		super("keepintouch");
		this.owner = manager;
		this.setDaemon(true);
	}

	@Override
	public final void run() {
		try {
			while (true) {
				Thread.sleep(period);
				try {
					this.owner.syncWithPeers();
				} catch (RuntimeException e) {
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
