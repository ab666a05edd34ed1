package unnamed;

import java.util.BitSet;

/**
 * The download of one distributed file (DistributeTask): a SegmentDownloader like TransferCallback,
 * whose progress goes back to the distributor through the DownloadManager, and whose finished file
 * is checked and moved to its place there (DownloadManager.startTask).
 */
final class UploadTask extends SegmentDownloader {
	private DistributeTask owner;

	public UploadTask(DistributeTask task, MessageDispatcher2 performer, AbstractSyncSession session,
			BitSet bs, boolean smallFile) {
		super(performer, session, session.getSource().getContentKey(),
				session.getTarget(), session.getSource(), bs, false, 0);
		owner = task;
	}

	private DownloadManager manager() {
		return ((DistributeListener) owner.listener).manager;
	}

	/** A negative status is a speed, otherwise the percent downloaded. */
	@Override
	public final void onStatus(int status) {
		if (status >= 0)
			manager().reportPercent(context.getName(), status);
	}

	/** Bytes from the distributor, and from other peers. */
	@Override
	public final void onSpeed(long serverBytes, long edgeBytes, int speed) {
		manager().reportEffect(context.getName(), serverBytes, edgeBytes);
	}

	/** No block came for the idle timeout (status 7). */
	@Override
	protected final void onTimeout() {
		manager().reportPaused(context.getName());
	}

	/** Stopped before the file was whole (status 8). */
	@Override
	protected final void onStopped() {
		manager().reportResumed(context.getName());
	}

	/** The whole file is here: it is hashed (DistributeListener.onFile), then checked and moved. */
	@Override
	public final void onComplete() {
		manager().removeTask(context.getName());
		owner.listener.onFile(getFile(), context.getName());
	}
}
