package unnamed;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URI;
import java.util.Hashtable;

import javax.swing.event.ChangeListener;

/**
 * ServerOwner in Java: the page's socket (SocketAcceptThread) brings its commands to the
 * registered listener, and every call here goes back to the page as a message
 * "&lt;name&gt;@#&amp;&amp;#@&lt;arg&gt;..." on the stream it concerns, or on every open stream.
 * Films and folders open in the outside player lib/snsplayer.exe. Windows are looked up among
 * this program's own.
 */
final class NativeListPhoneBridge implements ServerOwner {
	private SocketAcceptThread server = new SocketAcceptThread(this);
	private Hashtable channelStates = new Hashtable();
	private long[] pids = new long[0];

	public void register(ChangeListener listener) {
		server.setListener(listener);
	}

	public void onServerClosed() {
		System.err.println("the page's socket is closed");
	}

	public void openMedia(String path, String baseDir) {
		try {
			Runtime.getRuntime().exec(new String[] { "lib/snsplayer.exe", path,
					baseDir == null ? "" : baseDir });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void openUrl(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Runtime.getRuntime().exec(new String[] { "explorer.exe", url }); // the user's browser
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.err.println("no browser to open " + url);
	}

	public int findWindow(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isShowing() && title.equals(frames[i].getTitle())) {
				return 0;
			}
		}
		return 1;
	}

	public void activateWindow(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isShowing() && title.equals(frames[i].getTitle())) {
				frames[i].toFront();
			}
		}
	}

	public boolean isAccelerationEnabled() {
		return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration().getImageCapabilities().isAccelerated();
	}

	public void setStatus(int channel, int status) {
		channelStates.put(channel, status);
		send(channel, "setStatus", "" + status);
	}

	public void stopAll() {
		sendAll("stopAll", "");
	}

	public void cancelTask(int channel) {
		send(channel, "cancelTask", "");
	}

	public void setEntry(int index, String text) {
		sendAll("setEntry", index + MessageHandler2.DELIMITER + text);
	}

	public void setFilePath(int channel, String path) {
		send(channel, "setFilePath", path);
	}

	public void registerChannel(int channel, String range, String nodeId) {
		channelStates.put(channel, 0);
		send(channel, "registerChannel", range + MessageHandler2.DELIMITER + nodeId);
	}

	/** The last state set for the channel, -1 for a channel never registered. */
	public int getChannelState(int channel) {
		Integer state = (Integer) channelStates.get(channel);
		return state == null ? -1 : state.intValue();
	}

	public void reportStatus(int code, String nodeId, int channel) {
		send(channel, "reportStatus", code + MessageHandler2.DELIMITER + nodeId);
	}

	public void sendMedia(int channel, byte[] data) {
		byte[] head = ("sendMedia" + MessageHandler2.DELIMITER).getBytes();
		byte[] all = java.util.Arrays.copyOf(head, head.length + data.length);
		System.arraycopy(data, 0, all, head.length, data.length);
		server.dispatchData(channel, all);
	}

	public void remove(String link) {
		sendAll("remove", link);
	}

	public void recordPids(long[] pids) {
		this.pids = pids;
	}

	/** Ends the processes that hold the page's plug-in, as recorded by ProcessChecker. */
	public void shutdown() {
		for (int i = 0; i < pids.length; i++) {
			ProcessChecker.killProcessTree(pids[i]);
		}
	}

	public void switchSession(int channel) {
		send(channel, "switchSession", "");
	}

	public void sendError(int channel, int type, String text) {
		send(channel, "sendError", type + MessageHandler2.DELIMITER + text);
	}

	public void sendWarning(int channel, String text) {
		send(channel, "sendWarning", text);
	}

	public void sendInfo(int channel, String text) {
		send(channel, "sendInfo", text);
	}

	public void sendCode(int channel, int code) {
		send(channel, "sendCode", "" + code);
	}

	public void sendFinished(int channel) {
		send(channel, "sendFinished", "");
	}

	public void sendTimes(int channel, long position, long duration) {
		send(channel, "sendTimes", position + MessageHandler2.DELIMITER + duration);
	}

	public void sendUrl(int type, String title, int channel) {
		send(channel, "sendUrl", type + MessageHandler2.DELIMITER + title);
	}

	public void sendProgress(int channel, int percent) {
		send(channel, "sendProgress", "" + percent);
	}

	public void sendRanges(int channel, String ranges) {
		send(channel, "sendRanges", ranges);
	}

	public void sendTagged(int channel, int code, String text) {
		send(channel, "sendTagged", code + MessageHandler2.DELIMITER + text);
	}

	public void sendCodeMessage(int code, String text, int channel) {
		send(channel, "sendCodeMessage", code + MessageHandler2.DELIMITER + text);
	}

	public void sendPair(int channel, String text, int code, int taskId) {
		send(channel, "sendPair", text + MessageHandler2.DELIMITER + code + MessageHandler2.DELIMITER + taskId);
	}

	private void send(int channel, String name, String args) {
		server.dispatchData(channel, (name + MessageHandler2.DELIMITER + args).getBytes());
	}

	private void sendAll(String name, String args) {
		int[] ids = server.getActiveIds();
		for (int i = 0; i < ids.length; i++) {
			send(ids[i], name, args);
		}
	}
}
