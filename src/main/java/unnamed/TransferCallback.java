/*
 * A SegmentDownloader that forwards start, completion and pause to the owning AdvDownloadTask and
 * its listener, and ignores progress and speed reports.
 */
package unnamed;

import java.util.BitSet;

final class TransferCallback extends SegmentDownloader {
	private AdvDownloadTask owner;

	public TransferCallback(AdvDownloadTask task,
			MessageDispatcher2 performer, AbstractSyncSession session,
			BitSet bs, boolean smallFile) {
		super(performer, session, session.getSource().getContentKey(),
				session.getTarget(), session.getSource(), bs, false, 0);
		owner = task;
	}

	@Override
	public final void onStart() {
		// prepare runs before the listener hears of the start, just as finish runs before it hears
		// of the end.
		owner.prepare();
		owner.listener
				.notifyStart(owner.target, owner.source.getId());
	}

	@Override
	public final void onComplete() {
		owner.finish();
		owner.listener.notifyEnd(owner.source.getId());
	}

	@Override
	public final void onPause() {
		owner.listener.notifyPause(
				owner.source.getId());
	}

	@Override
	public final void onProgress(long progress) {
	}

	@Override
	public final void onSpeed(long ukbps) {
	}

	@Override
	public final void onSpeed(long filesize, long completedLen, int mmbps) {
	}
}
