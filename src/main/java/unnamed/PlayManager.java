/*
 * Connects one player object to the storage proxy and to transfer and search callbacks, keyed by a
 * single current session id. Outside calls either go straight to the player or, for the setters
 * that take a session, are dropped unless that session is current. Reports go out through
 * StorageSingleton's storage and carry the current session id. The constructor registers this
 * object on the transport, so callbacks can arrive before any startPlay has set a session.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public final class PlayManager extends AvManagerBase implements ProgressListener, ResultListener {

	/**
	 * Starts as the WaitState instance built for this manager; setPlayer swaps it, and most
	 * methods delegate to it.
	 */
	private PlayerListener player;

	private MessageDispatcher2 context;

	/**
	 * Search thread obtained for the same context; it is used to submit and cancel hash searches.
	 */
	private SourceSearchThread manager = null;

	/**
	 * Current session; it is zero until startPlay assigns one, and every report and session guard
	 * reads it.
	 */
	private int sessionId;

	/**
	 * Random per-instance id attached to each task record created in onList.
	 */
	private long randomId = 0;

	public PlayManager(MessageDispatcher2 context) {
		this.context = context;
		this.manager = SourceSearchThread.getInstance(context);
		this.player = WaitState.getInstance(this);
		this.randomId = new Random().nextLong();

		context.getConnectionHandler().getTransport().addTransferListener(this);
	}

	public final void startPlay(SnsUrl snsUrl, int i, String taskId, int j, boolean flag) {
		// switchSession receives the previous id, because the field is overwritten only
		// afterwards; restarting the same session skips the call.
		if (this.sessionId != i) {
			ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();

			fileStorageProxy.switchSession(this.sessionId);

		}
		this.sessionId = i;
		// The url's MD5 is the cache key, and the player gets whatever file the cache returns for
		// it.
		String s = snsUrl.getMd5();
		File file = FileCache2.getInstance().getFile(s);

		this.player.open(snsUrl, file, taskId, j, flag);
	}

	public final void begin() {
		this.player.setLocked(true);
	}

	public final void updateState(int i, Object obj) {
		this.player.onPayResult(i, obj);
	}

	public final void seekTo(int time) {
		this.player.seek(time);
	}

	public final long getRandomId() {
		return this.randomId;
	}

	@Override
	public final void onPeerResult(PeerInfo peer, int code, PacketSink sink) {
		// Results without a sink are ignored, and of the rest only code 1 notifies the player.
		if (sink == null) {
			return;
		}
		if (code == 1) {
			this.player.peerFound(peer.getPeerId());
			return;
		}
	}

	@Override
	public final void onPathResult(String path, int code, PacketSink sink) {
		if (code != 1) {
			return;
		}
		this.player.pathFound(path);
	}

	public final int getSessionId() {
		return this.sessionId;
	}

	/**
	 * Session guard: with current session 5, pauseIfCurrent(4) does nothing and pauseIfCurrent(5)
	 * pauses; the other setters taking a session follow the same rule.
	 */
	public final void pauseIfCurrent(int session) {
		if (this.sessionId != session)
			return;
		this.player.pause();
	}

	public final boolean isReady() {
		return this.player.isReady();
	}

	public final void reportError(int code, String message) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendError(this.sessionId, code, message);
	}

	public final void reportWarning(String message) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendWarning(this.sessionId, message);
	}

	public final void reportInfo(String message) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendInfo(this.sessionId, message);
	}

	public final void stopIfCurrent(int session) {
		if (this.sessionId != session)
			return;
		this.player.stop();
	}

	public final void reportState(int status) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.setStatus(this.sessionId, status);

	}

	public final PlayerListener getPlayer() {
		return player;
	}

	public final void reportCode(int code) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendCode(this.sessionId, code);
	}

	public final void deliverFile(File file, int i, byte abyte0[], String s, int j, int k, boolean readAll,
			Object obj) {
		this.player.onFileLoaded(file, i, abyte0, s, j, k, readAll, obj);
	}

	public final void setProgress(int session, int time) {
		if (this.sessionId != session) {
			return;
		}
		this.player.onRecordTime(time);
	}

	public final void setBuffer(int session, int value) {
		if (this.sessionId != session)
			return;
		this.player.setBuffer(value);
	}

	public final void setMuted(int session, boolean mute) {
		if (this.sessionId != session)
			return;
		this.player.setMute(mute);
	}

	public final void finishPlay() {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendFinished(this.sessionId);
	}

	public final void setTitle(int session, String title) {
		if (this.sessionId != session)
			return;
		this.player.setTitle(title);
	}

	public final void release() {
		this.player.release();
	}

	public final void reportTimes(long position, long duration) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendTimes(this.sessionId, position, duration);
	}

	/**
	 * Only taskType, title and the current session are sent; key and extra are not passed on.
	 */
	public final void reportUrl(String key, int taskType, String title, String extra) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendUrl(taskType, title, this.sessionId);
	}

	public final void setPlayer(PlayerListener player) {
		this.player = player;
	}

	/** The session the player's answers go to. */
	public final int getPlaySettings() {
		return this.sessionId;
	}

	public final MessageDispatcher2 getContext() {
		return this.context;
	}

	@Override
	public final void onList(String peerIds[]) {
		// Each peer id becomes a task record of kind 1 tagged with this manager's randomId.
		for (int i = 0; i < peerIds.length; i++) {
			context.getConnectionHandler().getTransport().addTaskRecord(peerIds[i], 1, this.randomId);
		}
	}

	/**
	 * Starts a hash search with this task as the callback; onEventObject removes that callback
	 * again.
	 */
	@Override
	public final void onEvent(String hash, AbstractDownloadTask task) {
		// 查找
		this.manager.submitSearch(null, (char) 32837, Md5FileInfo.HASH_ALGORITHM, hash, 100, task);
	}

	@Override
	public final void onEventObject(AbstractDownloadTask task) {
		this.manager.removeCallback(task);
	}

	public final void setSourceList(String url, String addresses[]) {
		this.player.onFileList(url, addresses);
	}

	public final void setSourceItems(String url, ArrayList list) {
		this.player.onAdvList(url, list);
	}

	/**
	 * Reports transfer stats only for the film the player currently holds: missing film info or a
	 * different MD5 returns early.
	 */
	@Override
	public final void onProgress(String hash, long serverUpload, long edgeUpload, int speed) {
		if (this.player.getFilmInfo() == null)
			return;
		if (!this.player.getFilmInfo().getMd5().equals(hash))
			return;
		String filmName = this.player.getFilmInfo().getName();
		int size = -1;
		// Size stays -1 except for VOD films, where the file length is cast to int.
		if (this.player.getFilmInfo().getType() == SnsUrl.TYPE_VOD)
			size = (int) this.player.getFilmInfo().getFileLength();
		StringBuffer buffer = null;
		buffer = new StringBuffer();
		// The query starts with '?' so it can be appended straight to the stat base url plus the
		// page name; server 2048, edge 0 and speed 30 end it in "&server=2048&edge=0&speed=30".
		buffer.append("?ip=" + ServerConfig.getSnsIp());
		buffer.append("&peer=" + ServerConfig.emptyValue);
		buffer.append("&filmName=" + AppConfig2.escapeProperty(filmName, true));
		buffer.append("&size=" + size);
		buffer.append("&md5=" + hash);
		buffer.append("&server=" + Long.toString(serverUpload));
		buffer.append("&edge=" + Long.toString(edgeUpload));
		buffer.append("&speed=" + speed);
		String params = null;
		params = buffer.toString();
		String statUrl;
		// Without the stat property nothing is queued; otherwise PlayReporter is handed the full
		// url.
		if ((statUrl = ServerConfig.getProperty(ServerConfig.statKey)) != null) {
			String reportUrl = statUrl + "p2p.jsp" + params;
			PlayReporter.getInstance().enqueue(reportUrl);
		}
		return;
	}

	@Override
	public final void onFile(File file, String taskId) {
		// The player is told first, then the file is queued in the cache with the task id.
		this.player.finishFile();
		FileCache2.getInstance().enqueue(file, taskId, null);
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public final void onSized(String task, int percent, long total) {
		// Only the code is forwarded; task and total are dropped.
		this.onCode(percent);
	}

	/**
	 * Every value is forwarded as progress; at exactly 100 the player is also released and the
	 * finished status reported, so 99 only forwards.
	 */
	@Override
	public final void onCode(int percent) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendProgress(this.sessionId, percent);
		if (percent == 100) {
			this.player.release();
			this.reportCode(MediaPlayerController.STATUS_FINISHED);
		}
	}

	@Override
	public final void onBinary(byte[] data, String url, byte[] ext) {
		this.player.onFileData(data, url, ext);
	}

	@Override
	public final void onName(String name) {
		ServerConfig.logInfo((Object) ("停止文件了: " + name));
	}

	/**
	 * Flattens each pair as first, "a", second, "a": {{0,10},{20,30}} becomes "0a10a20a30a", and
	 * an empty array gives an empty string; each row needs at least two entries.
	 */
	@Override
	public final void onMatrix(int[][] keys) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		StringBuffer ranges = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			ranges.append(Integer.toString(keys[i][0]));
			ranges.append("a");
			ranges.append(keys[i][1]);
			ranges.append("a");
		}
		fileStorageProxy.sendRanges(this.sessionId, ranges.toString());
	}

	@Override
	public final void onTagged(String task, int code, String key) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendTagged(this.sessionId, code, key);

	}

	@Override
	public final void onCount(String name, int count) {
		this.player.setCount(name, count);
	}

	@Override
	public final void onCodeMessage(int code, String key) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		// The session id goes last in this call, unlike most storage calls here.
		fileStorageProxy.sendCodeMessage(code, key, this.sessionId);
	}

	public final void reportPair(String s, int i, int j) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendPair(this.sessionId, s, i, j);
	}

	public final void reportQuad(String s, String s1, int i, int j) {
		this.player.onPayConfirm(s, s1, i, j);
	}

	@Override
	public final String toString() {
		return "playManager 播放点播直播 ";
	}

	public final void setRange(int i, int j) {
		this.player.onTaskAbort(i, j);
	}

	public final void setNamedLong(int session, String url, long time) {
		if (this.sessionId != session)
			return;
		this.player.onRecordStart(url, time);
	}

	public final void setNamedText(int session, String url) {
		if (this.sessionId != session)
			return;
		this.player.onRecordStop(url);
	}

	public final void setNamedPath(int session, String url) {
		if (this.sessionId != session)
			return;
		this.player.onRecordFinish(url);
	}

}
