package unnamed;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * The live manager: which live work files have a running live channel (by their channel key), and
 * the live service window that shows them. It holds the live page's socket (SocketAcceptor, 8993),
 * started with the manager; a capture session that starts reading gets its LiveChannel here.
 */
final class AccessChecker {
	private static AccessChecker instance = new AccessChecker();
	private HashSet running = new HashSet();
	private Hashtable channels = new Hashtable(); // channel key -> LiveChannel
	private LiveServiceFrame listener;

	private AccessChecker() {
		new SocketAcceptor(this);
	}

	static AccessChecker getInstance() {
		return instance;
	}

	final synchronized void setListener(LiveServiceFrame listener) {
		this.listener = listener;
	}

	/** Whether the live channel of this work file is running. */
	final synchronized boolean checkAccess(ChannelContext context) {
		return running.contains(context.getUrl());
	}

	/** The node's connections, through which the channel is pushed to its sync sources. */
	final SessionContext getConnection() {
		ClientContext frame = (ClientContext) AppContext.getMainFrame();
		return frame == null ? null : frame.getDispatcher().getConnectionHandler();
	}

	/** The capture session reads its stream: the channel of its work file starts. */
	final synchronized void notifyEvent(CaptureSession session) {
		ChannelContext context = session.getSource();
		LiveChannel channel = (LiveChannel) channels.get(context.getUrl());
		if (channel == null) {
			channel = new LiveChannel(context, this);
			channels.put(context.getUrl(), channel);
		}
		session.setConfig(channel);
		running.add(context.getUrl());
		if (listener != null) {
			listener.getPanel().showText(session.getPath());
			listener.getPanel().showItem(context);
		}
	}

	/** The capture session stopped: its channel stops and the window shows it stopped. */
	final synchronized void notifyChange(ChannelContext context) {
		LiveChannel channel = (LiveChannel) channels.remove(context.getUrl());
		if (channel != null)
			channel.stop();
		running.remove(context.getUrl());
		if (listener != null)
			listener.getPanel().showText(context.getFile().getPath());
	}

	/** The live page's socket could not be kept open. */
	final void reset() {
		System.err.println("the live page's socket (8993) is closed");
	}
}
