/*
 * A lazily created shared state. The first getInstance call fixes the PlayManager, and later calls
 * return the same instance whatever manager they pass. open switches the manager's player to
 * FilmPlayer and forwards the arguments unchanged.
 */
package unnamed;

import java.io.File;

public final class WaitState extends PlayerListener {

	private static WaitState instance;
	
	private PlayManager context;

	private WaitState(PlayManager playManager) {
		context = playManager;
	}

	public static WaitState getInstance(PlayManager playManager) {
		if (instance == null) {
			instance = new WaitState(playManager);
		}
		return instance;
	}

	@Override
	public final void open(SnsUrl url, java.io.File file, String string, int i, boolean flag) {
		context.setPlayer(FilmPlayer.getInstance(context));
		FilmPlayer.getInstance(context).open(url, file, string, i, flag);
	}

	public final String toString() {
		return "播放点播、直播 wait state";
	}

}
