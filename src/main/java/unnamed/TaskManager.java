package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The film's adverts: startTask fetches the advert policy of the film playing (PolicyDownloader);
 * an entry with an advert file is fetched from the peers (AdvDownloadTask into temp/adv, this the
 * listener that asks the player's PlayManager for its sources) and goes to the player when whole,
 * the others at once; an advert's link gives it more peers (onFilesReady).
 */
final class TaskManager extends NoOpListener {
	private static TaskManager instance;

	private final PolicyDownloader downloader = new PolicyDownloader(this);

	private final Hashtable durations = new Hashtable(); // policy url -> film duration (s)

	final Hashtable adverts = new Hashtable(); // advert md5 -> {policy url, PlayItem, AdvDownloadTask}

	static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
			instance.downloader.setDaemon(true);
			instance.downloader.start();
			// fetch only wakes a waiting downloader: the first policy must not come before it waits
			while (instance.downloader.getState() != Thread.State.WAITING)
				Thread.yield();
		}
		return instance;
	}

	private static PlayManager host() {
		return FilmPlayer.getInstance(null).host;
	}

	/** Fetches the advert policy at url for the film md5 that lasts duration seconds. */
	final void startTask(String url, String md5, int duration) {
		durations.put(url, Integer.valueOf(duration));
		downloader.fetch(url);
	}

	/** The policy at url came: its entries go to the player, which keeps them for its film. */
	final void onDataReceived(String url, byte[] data) {
		Integer duration = (Integer) durations.remove(url);
		if (duration == null)
			return;
		ArrayList entries = new AdPolicyParser(data, duration.intValue()).getEntries();
		ArrayList now = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			PlayItem item = (PlayItem) entries.get(i);
			SnsUrl advert = item.getOwner();
			if (advert == null) {
				now.add(item);
				continue;
			}
			AdvDownloadTask task = new AdvDownloadTask(new Context(advert.getTask(), advert.getAddresses(),
					AbstractDownloadTask.MODE_B), host().getContext(), this);
			adverts.put(advert.getMd5(), new Object[] { url, item, task });
			task.startDownload();
			if (advert.getLink() != null)
				RemoteConfigLoader.getInstance().enqueue(advert.getLink(), "1");
		}
		if (!now.isEmpty())
			host().setSourceItems(url, now);
	}

	/** The peer list of an advert's link came (RemoteConfigLoader, "1"): the advert asks those peers. */
	final void onFilesReady(String link, String[] endpoints) {
		for (Enumeration e = adverts.elements(); e.hasMoreElements();) {
			Object[] advert = (Object[]) e.nextElement();
			if (link.equalsIgnoreCase(((PlayItem) advert[1]).getOwner().getLink()))
				((AdvDownloadTask) advert[2]).sendFiltered(endpoints);
		}
	}

	/** A peer of the player's searches answered: the adverts that have it as a source ask it. */
	final void peerFound(String id) {
		for (Enumeration e = adverts.elements(); e.hasMoreElements();)
			((AdvDownloadTask) ((Object[]) e.nextElement())[2]).sendIfAllowed(id);
	}

	@Override
	public void onEvent(String key, AbstractDownloadTask task) {
		host().onEvent(key, task);
	}

	@Override
	public void onList(String[] ids) {
		host().onList(ids);
	}

	@Override
	public void onEventObject(AbstractDownloadTask task) {
		host().onEventObject(task);
	}

	/** An advert is whole: it goes to the player's list, to be shown at its time in the film. */
	@Override
	public void notifyEnd(String id) {
		Object[] advert = (Object[]) adverts.remove(id);
		if (advert == null)
			return;
		((PlayItem) advert[1]).setFileInfo(((AdvDownloadTask) advert[2]).getTarget());
		ArrayList one = new ArrayList();
		one.add(advert[1]);
		host().setSourceItems((String) advert[0], one);
	}
}
