package unnamed;

/**
 * Where MessageHandler2 sends the page's play and call commands: films to the node's
 * PlayManager, video-phone channels to its AvManager. Both are made on the first command after
 * the login has set the node's dispatcher.
 */
final class VideoCallManager {

	/** The logged-in node's dispatcher; set by ClientContext.applyLogin. */
	static MessageDispatcher2 dispatcher;

	private static VideoCallManager instance;

	private PlayManager player;
	private AvManager phone;

	private VideoCallManager(MessageDispatcher2 dispatcher) {
		player = new PlayManager(dispatcher);
		phone = new AvManager(dispatcher, player);
		// The phone's states report to the page's channel, as AvManager.reportError does.
		phone.setStatusListener(new TaskListener2() {
			public void onTaskEvent(int code, String text, int channel) {
				StorageSingleton.getInstance().getStorage().reportStatus(code, text, channel);
			}
		});
	}

	static synchronized VideoCallManager getInstance() {
		if (instance == null) {
			instance = new VideoCallManager(dispatcher);
		}
		return instance;
	}

	/** A stream link (type 7, name= the callee's user name) dials the callee; the rest play as films. */
	final void startCall(SnsUrl item, int channel, String name, int filter, boolean record) {
		if (item.getType() == SnsUrl.TYPE_STREAM) {
			phone.playChannel(item, channel);
			return;
		}
		player.startPlay(item, channel, name, filter, record);
	}

	final void setEndpoints(String link, String[] endpoints) {
		player.setSourceList(link, endpoints);
	}

	final void setName(int channel, String name) {
		player.setTitle(channel, name);
	}

	final void stopStream(int channel) {
		player.pauseIfCurrent(channel);
	}

	final void removeChannel(int channel) {
		player.stopIfCurrent(channel);
	}

	/** The page's seek (ms), set: the download (or a live film's record) goes there first. */
	final void setParam(int channel, int value) {
		player.setProgress(channel, value);
	}

	/** The page's seek, applied: the player is told the position. */
	final void updateParam(int channel, int value) {
		player.seekTo(value);
	}

	final void setEnabled(int channel, boolean flag) {
		player.setMuted(channel, flag);
	}

	final void setLongValue(int channel, String key, long value) {
		player.setNamedLong(channel, key, value);
	}

	final void setStringValue(int channel, String text) {
		player.setNamedText(channel, text);
	}

	final void setOption(int channel, String path) {
		player.setNamedPath(channel, path);
	}

	final void sendData(int channel, byte[] data) {
		phone.forwardBytes(channel, data);
	}

	final void releaseChannel(int channel) {
		phone.handleClose(channel);
	}

	/** The page's answer to a ringing call. */
	final void applyState(int channel) {
		phone.handleOpen(channel);
	}

	final void stopCall() {
		phone.closeCurrent();
	}

	/** The page's call login: the channel is registered with the account it logs in. */
	final void sendRequest(String app, String session, int channel, String key) {
		phone.registerChannel(channel);
	}

	/** The page's logout: the name goes to the phone's states (onEvent takes the network's events). */
	final void sendCommand(String text, int channel) {
		phone.handleName(text);
	}

	final void setIntValue(int channel, String text) {
		phone.handleInt(channel, Integer.parseInt(text));
	}

	final void setAddress(String host, String port, int port2, int channel) {
		phone.playTriple(host, port, String.valueOf(port2), channel);
	}
}
