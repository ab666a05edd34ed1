package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The film's adverts: startTask fetches the advert policy of the film playing (PolicyDownloader),
 * its entries go to the player; onFilesReady hands the player a peer list fetched for it.
 */
final class TaskManager {
	private static TaskManager instance;

	private final PolicyDownloader downloader = new PolicyDownloader(this);

	private final Hashtable durations = new Hashtable(); // policy url -> film duration (s)

	private boolean started = false;

	static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
			instance.downloader.setDaemon(true);
			instance.downloader.start();
		}
		return instance;
	}

	/** Fetches the advert policy at url for the film md5 that lasts duration seconds. */
	final void startTask(String url, String md5, int duration) {
		started = true;
		durations.put(url, Integer.valueOf(duration));
		downloader.fetch(url);
	}

	/** The policy at url came: its entries go to the player, which keeps them for its film. */
	final void onDataReceived(String url, byte[] data) {
		Integer duration = (Integer) durations.remove(url);
		if (duration == null)
			return;
		ArrayList entries = new AdPolicyParser(data, duration.intValue()).getEntries();
		if (entries != null && !entries.isEmpty())
			FilmPlayer.getInstance(null).onAdvList(url, entries);
	}

	/** The peer list of a link came; the player takes it if its film waits for that link. */
	final void onFilesReady(String link, String[] endpoints) {
		if (started)
			FilmPlayer.getInstance(null).onFileList(link, endpoints);
	}
}
