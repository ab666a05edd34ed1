package unnamed;

/**
 * Pushes a live channel to its sync sources (the work file's sources, when push is chosen in the
 * push settings): each source, once connected, gets the channel's frames as a viewer does.
 */
final class FileUploadTask {
	private SyncSource2[] links;

	FileUploadTask(SessionContext context, String channelKey, SyncSource[] sources, String streamKey) {
		links = new SyncSource2[sources.length];
		for (int i = 0; i < sources.length; i++)
			links[i] = new SyncSource2(context, streamKey, sources[i]);
	}

	final void start() {
		for (int i = 0; i < links.length; i++) {
			if (links[i].context.lookup(1, links[i].channelId) != null)
				links[i].push(); // already connected: ReconnectThread only acts on a lost connection
			new ReconnectThread(links[i]).start();
		}
	}

	final void stop() {
		for (int i = 0; i < links.length; i++)
			links[i].stop();
	}
}
