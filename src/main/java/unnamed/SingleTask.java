package unnamed;

/**
 * Fetches the task's file from one peer a block at a time, in order: each written block brings
 * the request of the next one (0x8053 to the peer, answered to the task).
 */
final class SingleTask extends FileTransfer {
	private SegmentDownloader task;
	private String peerId;
	private int block = -1;

	SingleTask(PacketSink conn, String key, String peerId, AbstractDownloadTask task) {
		super(conn, key, peerId, task);
		this.task = (SegmentDownloader) task;
		this.peerId = peerId;
		start();
	}

	@Override
	public final void start() {
		startTime = System.currentTimeMillis();
		if (task.awaitingHash)
			send(0, new FileChecksumRequest());
		else
			next();
	}

	private void next() {
		block = task.reserveFirstBlock(null, -1);
		if (block >= 0)
			send(block, null);
	}

	private void send(int index, BaseAttribute extra) {
		try {
			Message m = new FileRequestMessage();
			m.addAttribute(new FileRequestAttribute(index, sessionId, 1));
			if (extra != null)
				m.addAttribute(extra);
			m = StunMessageFactory.build(channel, peerId, m);
			m.setTransactionId(token);
			if (!sendPacket(m))
				block = -1;
		} catch (AppException e) {
			block = -1;
		}
	}

	@Override
	public final void setProgress(int done) {
		progress++;
		if (done == -1 || done == block)
			next();
	}

	@Override
	public final boolean isFinished() {
		return block < 0;
	}
}
