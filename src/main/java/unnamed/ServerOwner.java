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

	/** The call's media from the peer (the stream's header, then its frames) to the phone's channel. */
	void sendMedia(int channel, byte[] data);

	void remove(String link);

	void recordPids(long[] pids);

	void shutdown();

	/** What the player side tells the page of its channel (PlayManager). */
	void switchSession(int channel);

	void sendError(int channel, int type, String text);

	void sendWarning(int channel, String text);

	void sendInfo(int channel, String text);

	void sendCode(int channel, int code);

	void sendFinished(int channel);

	void sendTimes(int channel, long position, long duration);

	void sendUrl(int type, String title, int channel);

	void sendProgress(int channel, int percent);

	void sendRanges(int channel, String ranges);

	void sendTagged(int channel, int code, String text);

	void sendCodeMessage(int code, String text, int channel);

	void sendPair(int channel, String text, int code, int taskId);
}
