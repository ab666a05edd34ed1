/*
 * Thread named peerlib that blocks on the owner's sendQueue and passes each taken PeerInfo to the
 * owner's store, looping until interrupted while waiting.
 */
package unnamed;

final class QueueWorkerThread extends Thread {

	private PeerCache owner;

	public QueueWorkerThread(PeerCache peerlibrary) {
		super("peerlib");
		this.owner = peerlibrary;
	}

	@Override
	public final void run() {
		while (true) {
			PeerInfo peerinfo = null;
			try {
				// 从队列中拿一个peerinfo
				PeerInfo pickNext = (PeerInfo) this.owner.sendQueue.take();
				peerinfo = pickNext;
			} catch (InterruptedException interruptedexception) {
				ServerConfig.logInfo((Object) "\u6d4b\u8bd5\uff1a\u4e25\u91cd\u9519\u8bef\uff1a\u8d44\u6e90\u4e2d\u5fc3\u7ebf\u7a0b\u9000\u51fa\u4e86===========================\u3002");
				// Interruption during take logs and ends the thread.
				return;
			}
			if (peerinfo != null) {
				this.owner.store(peerinfo);
			}
		}
	}

}
