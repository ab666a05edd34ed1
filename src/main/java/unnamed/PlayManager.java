package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Passes playback commands to the current PlayerListener state, and sends results to storage
 * tagged with the current sessionId.
 */
public final class PlayManager extends AvManagerBase implements ProgressListener, ResultListener {

	private PlayerListener player;

	private MessageDispatcher2 context;

	private SourceSearchThread manager = null;

	private int sessionId;

	private long randomId = 0;

	public PlayManager(MessageDispatcher2 context) {
		this.context = context;
		this.manager = SourceSearchThread.getInstance(context);
		// Starts in WaitState; setPlayer replaces the state later.
		this.player = WaitState.getInstance(this);
		// Seeded from the clock; onList passes this same id with every search.
		this.randomId = new Random().nextLong();

		context.getConnectionHandler().getTransport().addTransferListener(this);
	}

	public final void startPlay(SnsUrl snsUrl, int i, String taskId, int j, boolean flag) {
		// The storage is switched using the previous sessionId, before that id is overwritten; it
		// starts at 0.
		if (this.sessionId != i) {
			ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();

			fileStorageProxy.switchSession(this.sessionId);

		}
		this.sessionId = i;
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

	public final void seekTo(int i) {
		this.player.seek(i);
	}

	public final long getRandomId() {
		return this.randomId;
	}

	@Override
	public final void onPeerResult(PeerInfo peerinfo, int i, PacketSink packetsink) {
		// Results without a sink are dropped, and only code 1 reaches the player.
		if (packetsink == null) {
			return;
		}
		if (i == 1) {
			this.player.peerFound(peerinfo.getPeerId());
			return;
		}
	}

	@Override
	public final void onPathResult(String s, int i, PacketSink packetsink) {
		// Only code 1 passes the path on to the player.
		if (i != 1) {
			return;
		}
		this.player.pathFound(s);
	}

	public final int getSessionId() {
		return this.sessionId;
	}

	/**
	 * Calls for any session other than the current one are ignored; the other per-session setters
	 * use the same guard.
	 */
	public final void pauseIfCurrent(int i) {
		if (this.sessionId != i)
			return;
		this.player.pause();
	}

	public final boolean isReady() {
		return this.player.isReady();
	}

	public final void reportError(int i, String s) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendError(this.sessionId, i, s);
	}

	public final void reportWarning(String s) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendWarning(this.sessionId, s);
	}

	public final void reportInfo(String s) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendInfo(this.sessionId, s);
	}

	public final void stopIfCurrent(int i) {
		if (this.sessionId != i)
			return;
		this.player.stop();
	}

	public final void reportState(int i) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.setStatus(this.sessionId, i);

	}

	public final PlayerListener getPlayer() {
		return player;
	}

	public final void reportCode(int i) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendCode(this.sessionId, i);
	}

	public final void deliverFile(File file, int i, byte abyte0[], String s, int j, int k, boolean readAll,
			Object obj) {
		this.player.onFileLoaded(file, i, abyte0, s, j, k, readAll, obj);
	}

	public final void setProgress(int i, int j) {
		if (this.sessionId != i) {
			return;
		}
		this.player.onRecordTime(j);
	}

	public final void setBuffer(int i, int j) {
		if (this.sessionId != i)
			return;
		this.player.setBuffer(j);
	}

	public final void setMuted(int i, boolean flag) {
		if (this.sessionId != i)
			return;
		this.player.setMute(flag);
	}

	public final void finishPlay() {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendFinished(this.sessionId);
	}

	public final void setTitle(int i, String s) {
		if (this.sessionId != i)
			return;
		this.player.setTitle(s);
	}

	public final void release() {
		this.player.release();
	}

	public final void reportTimes(long l, long l1) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendTimes(this.sessionId, l, l1);
	}

	public final void reportUrl(String key, int taskType, String title, String extra) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendUrl(taskType, title, this.sessionId);
	}

	public final void setPlayer(PlayerListener bd1) {
		this.player = bd1;
	}

	/** The session the player's answers go to. */
	public final int getPlaySettings() {
		return this.sessionId;
	}

	public final MessageDispatcher2 getContext() {
		return this.context;
	}

	@Override
	public final void onList(String as[]) {
		for (int i = 0; i < as.length; i++) {
			// One search per entry, all carrying randomId; an empty array starts no search.
			context.getConnectionHandler().getTransport().addTaskRecord(as[i], 1, this.randomId);
		}
	}

	@Override
	public final void onEvent(String s, AbstractDownloadTask urltask) {
		// 查找
		this.manager.submitSearch(null, (char) 32837, Md5FileInfo.HASH_ALGORITHM, s, 100, urltask);
	}

	@Override
	public final void onEventObject(AbstractDownloadTask urltask) {
		this.manager.removeCallback(urltask);
	}

	public final void setSourceList(String s, String as[]) {
		this.player.onFileList(s, as);
	}

	public final void setSourceItems(String s, ArrayList arraylist) {
		this.player.onAdvList(s, arraylist);
	}

	@Override
	public final void onProgress(String hash, long serverUpload, long edgeUpload, int speed) {
		// Only progress for the current URL's md5 is reported; size stays -1 unless the URL is
		// FILE_TYPE.
		if (this.player.getFilmInfo() == null)
			return;
		if (!this.player.getFilmInfo().getMd5().equals(hash))
			return;
		String f1 = this.player.getFilmInfo().getName();
		int size = -1;
		if (this.player.getFilmInfo().getType() == SnsUrl.TYPE_VOD)
			size = (int) this.player.getFilmInfo().getFileLength();
		StringBuffer stringbuffer = null;
		stringbuffer = new StringBuffer();
		stringbuffer.append("?ip=" + ServerConfig.getSnsIp());
		stringbuffer.append("&peer=" + ServerConfig.emptyValue);
		stringbuffer.append("&filmName=" + AppConfig2.escapeProperty(f1, true));
		stringbuffer.append("&size=" + size);
		stringbuffer.append("&md5=" + hash);
		stringbuffer.append("&server=" + Long.toString(serverUpload));
		stringbuffer.append("&edge=" + Long.toString(edgeUpload));
		stringbuffer.append("&speed=" + speed);
		String s1 = null;
		s1 = stringbuffer.toString();
		String s3;
		// A report is queued only when the stats server property is set; "p2p.jsp" is appended to
		// it directly, so the value must end with its own separator.
		if ((s3 = ServerConfig.getProperty(ServerConfig.statKey)) != null) {
			String s4 = s3 + "p2p.jsp" + s1;
			PlayReporter.getInstance().enqueue(s4);
		}
		return;
	}

	@Override
	public final void onFile(File file, String taskId) {
		// The player is finished before the file is queued to the cache.
		this.player.finishFile();
		FileCache2.getInstance().enqueue(file, taskId, null);
	}

	@Override
	public final void onMessage(String s) {
	}

	@Override
	public final void onSized(String s, int i, long l) {
		// Only the code is forwarded; s and l are dropped.
		this.onCode(i);
	}

	@Override
	public final void onCode(int i) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendProgress(this.sessionId, i);
		// 100 means complete: after the progress is sent, the player is released and FINISHED is
		// reported.
		if (i == 100) {
			this.player.release();
			this.reportCode(MediaPlayerController.STATUS_FINISHED);
		}
	}

	@Override
	public final void onBinary(byte[] as, String s, byte[] ext) {
		this.player.onFileData(as, s, ext);
	}

	@Override
	public final void onName(String s) {
		ServerConfig.logInfo((Object) ("停止文件了: " + s));
	}

	@Override
	public final void onMatrix(int[][] keys) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		StringBuffer stringbuffer = new StringBuffer();
		// Each row becomes "first a second a", e.g. {{0,10},{20,30}} gives "0a10a20a30a". Rows
		// shorter than two entries throw.
		for (int i = 0; i < keys.length; i++) {
			stringbuffer.append(Integer.toString(keys[i][0]));
			stringbuffer.append("a");
			stringbuffer.append(keys[i][1]);
			stringbuffer.append("a");
		}
		fileStorageProxy.sendRanges(this.sessionId, stringbuffer.toString());
	}

	@Override
	public final void onTagged(String s, int i, String key) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendTagged(this.sessionId, i, key);

	}

	@Override
	public final void onCount(String s, int i) {
		this.player.setCount(s, i);
	}

	@Override
	public final void onCodeMessage(int i, String key) {
		ServerOwner fileStorageProxy = StorageSingleton.getInstance().getStorage();
		fileStorageProxy.sendCodeMessage(i, key, this.sessionId);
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

	public final void setNamedLong(int i, String s, long key) {
		if (this.sessionId != i)
			return;
		this.player.onRecordStart(s, key);
	}

	public final void setNamedText(int i, String s) {
		if (this.sessionId != i)
			return;
		this.player.onRecordStop(s);
	}

	public final void setNamedPath(int i, String s) {
		if (this.sessionId != i)
			return;
		this.player.onRecordFinish(s);
	}

}
