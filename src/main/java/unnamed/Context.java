package unnamed;

import java.util.ArrayList;

/**
 * What a download knows of its file: the file's record, the peers that have it (the sources the
 * engine may ask), those already asked, and the engine's mode (AbstractDownloadTask.MODE_*).
 */
public final class Context {
	private Md5FileInfo info;
	private ArrayList ids = new ArrayList();
	private ArrayList used = new ArrayList();
	private int mode;

	public Context(Md5FileInfo info, String[] peers, int mode) {
		this.info = info;
		this.mode = mode;
		for (int i = 0; peers != null && i < peers.length; i++)
			addId(peers[i]);
	}

	public final synchronized String[] getTrackers() {
		return (String[]) ids.toArray(new String[ids.size()]);
	}

	/** The sources become the given peer ids. */
	public final synchronized void updateList(ArrayList peers) {
		ids = new ArrayList(peers);
		used.retainAll(ids);
	}

	public final String getChannel() {
		return info.getName();
	}

	public final String getName() {
		return info.getName();
	}

	public final String getId() {
		return info.getName();
	}

	public final String getMd5() {
		return info.getName();
	}

	public final Md5FileInfo getContentKey() {
		return info;
	}

	public final Md5FileInfo getInfo() {
		return info;
	}

	public final Md5FileInfo getFileLength() {
		return info;
	}

	public final int getMode() {
		return mode;
	}

	/** The number of sources, as the page shows it. */
	public final synchronized String getState() {
		return Integer.toString(ids.size());
	}

	public final synchronized boolean addId(String id) {
		if (id == null || ids.contains(id))
			return false;
		return ids.add(id);
	}

	public final synchronized boolean removeId(String id) {
		used.remove(id);
		return ids.remove(id);
	}

	public final synchronized boolean hasId(String id) {
		return ids.contains(id);
	}

	/** Marks a source as asked; false when it already was. */
	public final synchronized boolean updateId(String id) {
		if (used.contains(id))
			return false;
		return used.add(id);
	}
}
