package unnamed;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The adverts of the film playing, by advert number. pickItem hands each one out once, when the
 * film reaches its time; it stays here for the clicks on it until it is removed.
 */
public final class KeyedItemCache {
	Hashtable items = new Hashtable();

	public final synchronized void addItem(PlayItem item) {
		items.put(item.getAdvNum(), item);
	}

	public final synchronized void clearItems() {
		items.clear();
	}

	public final synchronized void removeItem(String advNum) {
		items.remove(advNum);
	}

	/** An advert due at second sec that was not handed out yet, or null. */
	public final synchronized PlayItem pickItem(int sec) {
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			PlayItem item = (PlayItem) it.next();
			if (!item.isPlayed() && item.getPlayTime() <= sec) {
				item.setPlayed(true);
				return item;
			}
		}
		return null;
	}
}
