package unnamed;

import java.io.File;
import java.util.BitSet;

/**
 * The download of a film being watched (FileDownload): a StreamCacheTask whose events go to the
 * session's listener (PlayManager), and whose first buffered seconds start the player.
 */
final class MediaDownloadTask extends StreamCacheTask {
	private FileDownload owner;

	MediaDownloadTask(FileDownload owner, MessageDispatcher2 dispatcher, AbstractSyncSession session,
			Context source, File file, BitSet done, int duration) {
		super(dispatcher, session, source, file, done, duration);
		this.owner = owner;
	}

	/** The film's start is here: the player plays the file. */
	@Override
	public final void onFinished(int progress) {
		if (owner.listener instanceof PlayManager)
			((PlayManager) owner.listener).getPlayer().playUrl(getFile().getAbsolutePath(), 100);
	}

	/** Buffering before the player starts, in percent. */
	@Override
	public final void onProgress(int percent) {
		owner.listener.onTagged(context.getName(), 0, percent + "%");
	}

	/** Buffering after a pause, in percent. */
	@Override
	public final void onSpeedUpdate(int percent, long time) {
		owner.listener.onTagged(context.getName(), AbstractSyncSession.STATE_DONE, percent + "%");
	}

	@Override
	public final void onSegmentsChanged(int[][] ranges) {
		owner.listener.onMatrix(ranges);
	}

	/** A negative status is a speed with its sign flipped, otherwise the percent downloaded. */
	@Override
	public final void onStatus(int status) {
		if (status < 0)
			owner.listener.onTagged(context.getName(), AbstractSyncSession.STATE_PAUSED,
					FormatUtil.formatSpeed(-status));
		else
			owner.listener.onTagged(context.getName(), AbstractSyncSession.STATE_RUNNING, status + "%");
	}

	@Override
	public final void onSpeed(long serverBytes, long edgeBytes, int speed) {
		owner.listener.onProgress(context.getName(), serverBytes, edgeBytes, speed);
	}

	/** The whole film is here: it goes to the shared files, and to the player if its start was not seen buffered first. */
	@Override
	public final void onComplete() {
		if (!loadTaskFiles())
			onFinished(100);
		owner.listener.onFile(getFile(), context.getName());
	}
}
