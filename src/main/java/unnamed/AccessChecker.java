package unnamed;

import java.util.HashSet;

/**
 * The live manager: which live work files have a running live channel (by their md5), and the
 * live service window that shows them.
 */
final class AccessChecker {
	private static AccessChecker instance = new AccessChecker();
	private HashSet running = new HashSet();
	private LiveServiceFrame listener;

	static AccessChecker getInstance() {
		return instance;
	}

	final synchronized void setListener(LiveServiceFrame listener) {
		this.listener = listener;
	}

	/** Whether the live channel of this work file is running. */
	final synchronized boolean checkAccess(ChannelContext context) {
		return running.contains(context.getMd5());
	}
}
