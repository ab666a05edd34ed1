package unnamed;

import javax.swing.event.ChangeListener;

/**
 * The side of the client that the web page and the outside player reach over the local socket
 * (SocketAcceptThread): commands from the page go to the registered listener, answers and state
 * go back to the page's streams.
 */
public interface ServerOwner {
	void register(ChangeListener listener);

	void onServerClosed();

	/** Opens path (or "path|param") in the player, relative to baseDir. */
	void openMedia(String path, String baseDir);

	void openUrl(String url);

	/** 0 when a window with this title is open. */
	int findWindow(String title);

	void activateWindow(String title);

	boolean isAccelerationEnabled();

	void setStatus(int channel, int status);

	void stopAll();

	void cancelTask(int channel);

	void setEntry(int index, String text);

	void setFilePath(int channel, String path);

	void registerChannel(int channel, String range, String nodeId);

	int getChannelState(int channel);

	void reportStatus(int code, String nodeId, int channel);

	void remove(String link);

	void recordPids(long[] pids);

	void shutdown();
}
