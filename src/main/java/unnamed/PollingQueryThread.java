package unnamed;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fetches blocks of the task's file from one peer: asks for the peer's bitmap (0x8056) and, while
 * the task still lacks it, the CRC16 table (0x8071), then keeps up to `threads` block requests
 * (0x8053) open, each given up after the timeout. The answers reach the task (its transaction id),
 * which calls setPending with the peer's bitmap and setProgress as blocks are written.
 */
final class PollingQueryThread extends FileTransfer implements Runnable {
	private SegmentDownloader task;
	private String peerId;
	private int threads;
	private BitSet pending = null;
	private Hashtable requested = new Hashtable();
	private boolean finished = false;
	private int failures = 0;

	PollingQueryThread(PacketSink conn, String key, String peerId, AbstractDownloadTask task, int timeout,
			int threads) {
		super(conn, key, peerId, task);
		this.task = (SegmentDownloader) task;
		this.peerId = peerId;
		this.timeoutMs = timeout;
		this.threads = threads;
		start();
	}

	@Override
	public final void start() {
		startTime = System.currentTimeMillis();
		Thread thread = new Thread(this, "fetch " + peerId);
		thread.setDaemon(true);
		thread.start();
	}

	/** A request of the task's file to this peer, answered to the task. */
	private Message request(int block, BaseAttribute extra) {
		try {
			Message m = new FileRequestMessage();
			m.addAttribute(new FileRequestAttribute(block, sessionId, 1));
			if (extra != null)
				m.addAttribute(extra);
			m = StunMessageFactory.build(channel, peerId, m);
			m.setTransactionId(token);
			return m;
		} catch (AppException e) {
			return null;
		}
	}

	@Override
	public final void run() {
		sendPacket(request(0, new FileBitSetRequest(sessionId, 0)));
		if (task.awaitingHash)
			sendPacket(request(0, new FileChecksumRequest()));
		while (connection != null && !task.isStopped() && !finished) {
			long now = System.currentTimeMillis();
			for (Enumeration e = requested.keys(); e.hasMoreElements();) {
				Object block = e.nextElement();
				if (now - ((Long) requested.get(block)).longValue() > timeoutMs) {
					requested.remove(block);
					task.releaseBlock(((Integer) block).intValue());
					if (++failures > 3 * threads)
						finished = true;
				}
			}
			while (pending != null && !task.awaitingHash && !finished && requested.size() < threads) {
				int block = task.reserveRequeuedBlock(pending, peerId);
				if (block < 0)
					block = task.reserveFirstBlock(pending, -1);
				if (block < 0)
					block = task.reserveStaleBlock(pending, peerId);
				if (block < 0)
					break;
				requested.put(Integer.valueOf(block), Long.valueOf(System.currentTimeMillis()));
				if (!sendPacket(request(block, null)))
					finished = true;
			}
			synchronized (monitor) {
				try {
					monitor.wait(500);
				} catch (InterruptedException e) {
				}
			}
		}
		if (finished && !task.isStopped())
			task.removeTaskEntry(peerId);
	}

	/** A block was written (-1: the CRC table came, requests may start). */
	@Override
	public final void setProgress(int block) {
		if (block >= 0 && requested.remove(Integer.valueOf(block)) != null)
			failures = 0;
		progress++;
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	/** The blocks this peer has. */
	final void setPending(BitSet bits) {
		pending = bits;
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}
}
