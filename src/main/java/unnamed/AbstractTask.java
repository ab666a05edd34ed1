package unnamed;

import java.net.InetSocketAddress;

/**
 * One attempt to open a session to a peer (sessionType 1 = TCP, 0 = UDP), run on
 * ConnectionDispatcher's pool; the pool clears the peer's pending mark when run() returns. The
 * STUNT stages that TransferManager.dispatchTask hands on reach the task as pause (STAGE_1),
 * resume (STAGE_2), setCallerAddress (STAGE_4), setCalleeAddress (STAGE_3) and setCallerName
 * (STAGE_5, the swapped invite); each calls one callback, which a subclass overrides and which
 * wakes whatever waits on lock.
 */
public abstract class AbstractTask implements Runnable {

	/** How many times run() calls step() before it gives up. */
	private static final int STEPS = 3;

	protected SessionContext session;

	protected PeerInfo peer;

	protected int sessionType;

	protected final Object lock = new Object();

	protected volatile boolean closed, aborted, stopped, terminated, done, stopRequested;

	protected AbstractTask(SessionContext session, PeerInfo peer, int sessionType) {
		this.session = session;
		this.peer = peer;
		this.sessionType = sessionType;
	}

	public void run() {
		checkAddress();
		for (int i = 0; i < STEPS && !done && !closed && !aborted && !stopped; i++) {
			step();
		}
		onFinish();
	}

	/** Tries the peer's address straight away. */
	public void checkAddress() {
	}

	/** One round of the exchange. */
	public void step() {
	}

	public void onFinish() {
	}

	public void onPeerReady() {
	}

	public void onInitiate() {
	}

	public void onPeerAddress(InetSocketAddress addr) {
	}

	public void onTcpAddress(InetSocketAddress addr) {
	}

	public void onConfirmed(InetSocketAddress addr) {
	}

	/** Ends the task: every wait returns and no further step runs. */
	public final void shutdown() {
		this.closed = true;
		this.stopRequested = true;
		wake();
	}

	public final void cancel() {
		this.stopped = true;
		shutdown();
	}

	public final void pause() {
		onPeerReady();
	}

	public final void resume() {
		onInitiate();
	}

	public final void setCallerAddress(String host) {
		onPeerAddress(toAddress(host));
	}

	public final void setCalleeAddress(String host) {
		onTcpAddress(toAddress(host));
	}

	public final void setCallerName(String host) {
		onConfirmed(toAddress(host));
	}

	/** The host on the peer's public port for this task's protocol. */
	private InetSocketAddress toAddress(String host) {
		HostEndpoint endpoint = this.sessionType == 1 ? this.peer.getPublicTcpAddress()
				: this.peer.getPublicUdpAddress();
		return new InetSocketAddress(host, endpoint.getPort());
	}

	protected final void wake() {
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/** Waits on lock up to ms; an interrupt ends the wait early. */
	protected final void await(long ms) {
		synchronized (this.lock) {
			try {
				this.lock.wait(ms);
			} catch (InterruptedException e) {
			}
		}
	}
}
