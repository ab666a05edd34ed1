/*
 * Plays one film for a PlayManager host. open releases any earlier run and checks the film's
 * addresses. It then either loads a local file through HttpFetchThread or starts a MediaSession or
 * FileDownload, and MediaPlayerController does the playing. Each open or lock bumps taskId, and
 * callbacks carrying an older id are dropped. Advert items gather in advList, from adv.txt or from
 * a server list, while payInfo, payGate and advSeconds are guarded by payLock and advLock. release
 * resets this state, and stop also hands the host back to WaitState.
 */
package unnamed;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public final class FilmPlayer extends PlayerListener {
	PlayManager host;
	KeyedItemCache advList;
	private int playTime;
	private byte[] advData;
	private FileDownload playback;
	MediaPlayerController jPlayer;
	HttpFetchThread fileLoader;
	private MessageDispatcher2 config;
	protected SnsUrl filmInfo;
	/**
	 * Id of the current run, passed to the player, loader and pay window so that late callbacks
	 * can be matched; stop sets it to -1.
	 */
	int taskId;
	PayGate payGate;
	Object payInfo;
	/**
	 * True when the film was opened from a local file; pause also sets it, and every playFile call
	 * passes it on.
	 */
	private boolean fromFile;
	private String startLock;
	String advLock = new String("advLock");
	/**
	 * Whole seconds of playback taken from onProgress, guarded by advLock; zero after release or
	 * stopAll.
	 */
	int advSeconds = 0;
	String payLock;
	private String mainLock;
	private static FilmPlayer instance;
	/**
	 * Ids come from incrementAndGet, so the first task id handed out is 10001.
	 */
	private static final AtomicInteger taskIdCounter = new AtomicInteger(10000);

	/**
	 * Creates the single instance on the first call; the PlayManager passed to later calls is
	 * ignored.
	 */
	public static FilmPlayer getInstance(PlayManager pm) {
		if (instance == null)
			instance = new FilmPlayer(pm);
		return instance;
	}

	@Override
	public final void release() {
		this.advData = null;

		// Under payLock, drops the pay info and resets the gate, leaving its timestamp at
		// Long.MAX_VALUE.
		synchronized (this.payLock) {
			this.payInfo = null;
			this.payGate.setPending(false);
			this.payGate.setTimestamp(9223372036854775807L);
			this.payGate.setConfirmed(false);
		}
		this.jPlayer.stopPlayer();
		this.fileLoader.reset();

		if (this.playback != null) {
			this.playback.close();
			// For a network source, removes the task record for each tracker address under the
			// host's random id before the session is dropped.
			if (this.playback.getSource() != null) {
				String[] addresses = this.playback.getSource().getTrackers();
				long randomId = this.host.getRandomId();
				for (int i = 0; i < addresses.length; i++) {
					this.config.getConnectionHandler().getTransport()
							.removeTaskRecord(1, addresses[i], randomId);
				}
			}
			this.playback = null;
		}

		// Adverts and the played seconds are cleared together under advLock, so no reader sees one
		// without the other.
		synchronized (this.advLock) {
			this.advSeconds = 0;
			this.advList.clearItems();
		}
		this.playTime = 0;
	}

	private FilmPlayer(PlayManager pm) {
		this.advLock = new String("advLock");

		this.advSeconds = 0;

		this.payLock = new String("payLock");

		this.startLock = new String("doStart");

		this.mainLock = new String("mainLock");

		this.fromFile = false;

		this.host = pm;
		this.config = pm.getContext();
		this.fileLoader = new HttpFetchThread(pm);
		this.jPlayer = new MediaPlayerController(this);
		this.advList = new KeyedItemCache();
		this.payGate = new PayGate();
		// The monitor thread is started last, once every field it could read on this instance is
		// set.
		new AdvPayMonitorThread(this).start();
	}

	@Override
	public final void setVolume(int volume) {
		this.jPlayer.setVolume(volume);
		// The volume is mirrored to TaskController only while this player is the host's active
		// one.
		if (this.host.getPlayer() == this) {
			TaskController.getInstance(this.host).setVolume(volume);
		}
	}

	@Override
	public final void updateState() {
		// While a payment is pending, this reports SEEKING without touching the player. Otherwise
		// it toggles: LOADING resumes and is reported as SEEKING, and SEEKING stops and is
		// reported as LOADING.
		if (this.payGate.isPending()) {
			notifyState(MediaPlayerController.STATUS_SEEKING);
			return;
		}
		int state = this.jPlayer.getState();
		if (state == MediaPlayerController.STATUS_LOADING) {
			boolean success = this.jPlayer.resume();
			if (success)
				notifyState(MediaPlayerController.STATUS_SEEKING);
		} else if (state == MediaPlayerController.STATUS_SEEKING) {
			boolean success = this.jPlayer.stop();
			if (success)
				notifyState(MediaPlayerController.STATUS_LOADING);
		}
	}

	@Override
	public final void setMute(boolean mute) {
		this.jPlayer.setMute(mute);
		if (this.host.getPlayer() == this)
			TaskController.getInstance(this.host).setMute(mute);
	}

	@Override
	public final void setLocked(boolean lock) {
		// A new task id comes first, so callbacks from the run being released no longer match.
		bumpTaskId();
		release();
		if (lock)
			TaskController.getInstance(this.host).setLocked(false);
	}

	@Override
	public final void peerFound(String id) {
		if (this.playback != null)
			this.playback.sendIfAllowed(id);
		TaskManager.getInstance().peerFound(id);
	}

	private void bumpTaskId() {
		synchronized (this.startLock) {
			this.taskId = taskIdCounter.incrementAndGet();
		}
	}

	@Override
	public final boolean close() {
		stop();
		return true;
	}

	@Override
	public final void open(SnsUrl film, File file, String url, int volume,
			boolean mute) {
		// The new id is taken before release, so callbacks from the previous film are rejected
		// from this point on.
		bumpTaskId();

		release();

		TaskController.getInstance(this.host).setLocked(false);
		TaskController.getInstance(this.host).updateView(volume, mute);

		boolean hasValidAddress = false;
		String[] addresses = film.getAddresses();

		String name = url;
		String[] files = addresses;
		// A null or empty url rejects the film. A url containing any of the three markers accepts
		// it without looking at the addresses.
		if ((name == null) || (name.length() == 0)) {
			hasValidAddress = false;
		} else {
			int extIndex1 = name.indexOf(".netitv");
			int extIndex2 = name.indexOf(".hbol");
			int extIndex3 = name.indexOf("application/netitv.exe");
			hasValidAddress = true;
			if ((extIndex1 < 0) && (extIndex2 < 0) && (extIndex3 < 0)) {
				// any address matching the check rejects the film
				for (int j = 0; j < files.length; j++) {
					if (ServerConfig.isAuthorized(files[j])) {
						hasValidAddress = false;
						break;
					}
				}
			}
		}
		if (!hasValidAddress)
			return;
		ItemStore.getInstance().addItem(film);

		this.jPlayer.setVolumeAndMute(volume, mute);

		this.jPlayer.setBaseTime(0L);

		this.filmInfo = film;
		this.fromFile = (file != null);

		// A local file is played directly with times 100; otherwise a network session is built
		// under startLock.
		if (file != null) {
			playLocal(file, 100);
		} else {
			int code;
			synchronized (this.startLock) {
				String[] playFiles = this.filmInfo.getAddresses();

				// With no addresses, the list stored in ItemStore under the film's link is used
				// and written back, but only when it is non-empty.
				if ((playFiles == null) || (playFiles.length == 0)) {
					String link = this.filmInfo.getLink();
					if (link != null) {
						playFiles = ItemStore.getInstance().getList(link);
						if ((playFiles != null) && (playFiles.length > 0)) {
							this.filmInfo.setAddresses(playFiles);
						}
					}
				}
				Context session = new Context(this.filmInfo.getTask(),
						this.filmInfo.getAddresses(), AbstractDownloadTask.MODE_B);
				// A task still in DEFAULT_STATE is streamed through MediaSession; any other state
				// is downloaded through FileDownload.
				if (this.filmInfo.getTask().getState() == Md5FileInfo.DEFAULT_STATE)
					this.playback = new MediaSession(session, this.config,
							this.host, this.filmInfo.getDuration());
				else {
					this.playback = new FileDownload(this.config, session,
							this.host, this.filmInfo.getDuration());
				}
				this.host.onCodeMessage(this.filmInfo.getDuration(),
						this.filmInfo.getName());
				code = this.playback.start();
			}
			// A failed start is reported as code 1 through stopWithCode, and no adverts are set
			// up.
			if (code == -1) {
				stopWithCode(1);
				return;
			}
		}

		PlayReporter.reportFilmPlay(this.filmInfo);

		// Adverts are set up only for films that are not encrypted.
		if (this.filmInfo.getType() != SnsUrl.TYPE_ENCRYPTED) {
			int[] type = readAdvProperties();

			// Without usable adv.txt settings, the advert list is fetched from the film's link
			// base; onAdvList accepts only a reply whose url is built the same way.
			if (type == null) {
				String advUrl = this.filmInfo.getLinkBase();
				if (advUrl != null) {
					advUrl = advUrl + "loadAdvFile.seam?filmMd5="
							+ this.filmInfo.getMd5() + "&ipAddress="
							+ ServerConfig.getSnsIp();
					TaskManager.getInstance().startTask(advUrl,
							this.filmInfo.getMd5(), this.filmInfo.getDuration());
				}
				return;
			}

			// type[0] picks the advert kind and type[1] is its time.
			int advType = type[0];
			int advTime = type[1];

			PlayItem advItem = null;
			// Type 0 builds a file advert, TYPE_LINK a text advert, and TYPE_DETAIL one with both
			// text and file; any other type adds nothing.
			if (advType == 0) {
				String advInfo = "sns://type=1;name=GG-示例-水篇.rmvb;len=1717096;time=31053;rate=0;id=md5:93f0fb326266f3fb38bc94cdc07ba034;link=http://203.0.113.10/sns.txt;contenttype=video";
				File advFile = new File(
						"md593f0fb326266f3fb38bc94cdc07ba034.rmvb");
				SnsUrl advFilm = new SnsUrl(advInfo);
				advItem = new PlayItem(
						"5d8da0101ace596c011b0aa94b26004e", advTime, advFile,
						advFilm);
			} else if (advType == PlayItem.TYPE_LINK) {
				advItem = new PlayItem("5d8da0101ace596c011b0aa94b26004e",
						advTime, "最好的视频软件", "P2P和播放器", "看得更清、更流畅",
						"www.videoplayer.example", "http://www.videoplayer.example");
			} else if (advType == PlayItem.TYPE_DETAIL) {
				String advInfo2 = "sns://type=1;name=GG-示例-水篇.rmvb;len=1717096;time=31053;rate=0;id=md5:93f0fb326266f3fb38bc94cdc07ba034;link=http://203.0.113.10/sns.txt;contenttype=video";

				File advFile2 = new File(
						"md593f0fb326266f3fb38bc94cdc07ba034.rmvb");
				SnsUrl advFilm2 = new SnsUrl(advInfo2);
				advItem = new PlayItem(
						"5d8da0101ace596c011b0aa94b26004e", advTime,
						"最好的视频软件", "P2P和播放器", "看得更清、更流畅",
						"www.videoplayer.example", advFile2, advFilm2);
			}
			if (advItem != null) {
				this.advList.addItem(advItem);
			}
		}
	}

	@Override
	public final void stop() {
		// With taskId at -1, no outstanding callback carrying a counter id can match.
		synchronized (this.startLock) {
			this.taskId = -1;
		}
		TaskController.getInstance(this.host).setLocked(false);

		release();

		this.host.setPlayer(WaitState.getInstance(this.host));

		notifyState(0);
	}

	private void notifyState(int state) {
		this.host.reportCode(state);
	}

	@Override
	public final void stopAll() {
		synchronized (this.advLock) {
			this.advSeconds = 0;
		}
		this.host.finishPlay();

		this.host.setPlayer(WaitState.getInstance(this.host));
	}

	/**
	 * Code 5 (end of film) is only reported; every other code stops playback and resets the host
	 * to WaitState before being reported.
	 */
	private void stopWithCode(int code) {
		if (code != 5) {
			stop();
			this.host.setPlayer(WaitState.getInstance(this.host));
		}

		this.host.reportState(code);
	}

	@Override
	public final void seek(int time) {
		// An encrypted film seeks only while its session runs: it cancels the session, quits the
		// player, sets the base time to the target, then restarts progress there.
		if (this.filmInfo.getType() == SnsUrl.TYPE_ENCRYPTED) {
			if ((this.playback == null) || (!this.playback.isRunning()))
				return;
			this.playback.onProgress(-1L);
			this.playback.onCancel();
			this.jPlayer.quit();
			this.jPlayer.setBaseTime(time);
			this.playback.onProgress(time);
			return;
		}

		// For a VOD film with a network session, this gives -1 when there is no target file and
		// otherwise the session state. A VOD film opened from a file or with no session gives 0,
		// and a non-VOD film gives -1. For example, a VOD film opened from a local file gives 0
		// and seeks the player.
		int code = this.filmInfo.getType() == SnsUrl.TYPE_VOD ? this.playback != null
				&& !this.fromFile ? this.playback.getTarget() == null ? -1
				: this.playback.getState() : 0
				: -1;

		// A session state of -2 is reported to the host as state 4 instead of seeking.
		if (code == -2)
		{
			this.host.reportState(4);
			return;
		}
		if (code == -1)
		{
			return;
		}
		if (code == 0)
			this.jPlayer.onPosition(time);
	}

	/**
	 * Reads "type" and "time" from adv.txt in the working directory, so type=2 and time=15 give
	 * {2, 15}. A missing file, a missing key (parseInt of null throws NumberFormatException) or a
	 * non-number gives null.
	 */
	private static int[] readAdvProperties() {
		try {
			File file = new File("adv.txt");
			if (!file.exists())
				return null;
			FileInputStream fileInputStream = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(fileInputStream);
			fileInputStream.close();
			int advType = Integer.parseInt(properties
					.getProperty("type"));
			int advTime = Integer.parseInt(properties.getProperty("time"));
			return new int[] { advType, advTime };
		} catch (NumberFormatException e) {
			return null;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	public final void onFileData(byte[] proxy, String url, byte[] head) {
		// Raw data is forwarded only when its url matches the md5 of the current film.
		if ((this.filmInfo == null)
				|| (!this.filmInfo.getMd5().equals(url)))
			return;

		this.jPlayer.sendRaw(proxy, head);
	}

	@Override
	public final SnsUrl getFilmInfo() {
		return this.filmInfo;
	}

	@Override
	public final void resume() {
		// In DEFAULT state nothing is done, and a pending payment is reported as SEEKING.
		if (this.jPlayer.getState() == MediaPlayerController.STATUS_DEFAULT)
			return;
		if (this.payGate.isPending()) {
			notifyState(MediaPlayerController.STATUS_SEEKING);
		} else if (this.jPlayer.getState() == MediaPlayerController.STATUS_PLAYING) {
			if (this.playback == null) // a film opened from a local file: nothing to fetch again
				return;
			if (!(this.playback instanceof MediaSession)) {
				File file = this.playback.getTarget();
				playLocal(file, 100);
			} else {
				String url = this.playback.getName();
				playStream(url, 100);
			}
		} else if (this.jPlayer.getState() == MediaPlayerController.STATUS_SEEKING) {
			if (this.playback != null) {
				this.playback.release2();
			}
			boolean success = this.jPlayer.stop();
			if (success) {
				notifyState(MediaPlayerController.STATUS_LOADING);
			}
		} else {
			if (this.jPlayer.getState() != MediaPlayerController.STATUS_PAUSED)
				return;
			boolean success = this.jPlayer.stop();
			if (success)
				notifyState(MediaPlayerController.STATUS_LOADING);
		}
	}

	@Override
	public final void pause() {
		// fromFile is written under mainLock, the same lock held by the playFile calls that read
		// it.
		synchronized (this.mainLock) {
			this.fromFile = true;
		}
		this.jPlayer.stepFrame();
	}

	@Override
	public final void onTaskAbort(int code, int taskId) {
		// Ignores aborts from a run that is no longer current.
		if (this.taskId != taskId) {
			return;
		}

		stop();
	}

	@Override
	public final void onTaskFinish(int taskId) {
		synchronized (this.startLock) {
			if (this.taskId != taskId) {
				return;
			}

			stop();
		}
	}

	/**
	 * Unlike stop, a cancel keeps taskId and leaves the host's active player unchanged.
	 */
	@Override
	public final void onTaskCancel(int taskId) {
		if (this.taskId != taskId)
			return;
		release();

		notifyState(0);
	}

	@Override
	public final void onProgress(long progress) {
		// Progress is in milliseconds and the duration in seconds, so a progress of 65400 gives
		// advSeconds 65.
		host.reportTimes((int) progress,
				filmInfo.getDuration() * 1000);
		
		synchronized (this.advLock) {
			this.advSeconds = ((int) progress / 1000);
		}
		if (this.playback != null)
			this.playback.setRate(progress);
	}

	@Override
	public final void onPlayerMessage(String message) {
		this.host.reportUrl(message, this.playTime,
				this.filmInfo.getName(), this.filmInfo.getMd5());
	}

	@Override
	public final void onError() {
		stopWithCode(3);
	}

	@Override
	public final void onEnd() {
		stopWithCode(5);
	}

	@Override
	public final void onPlayAgain() {
		if (this.playback == null)
			return;

		this.playback.release2();

		notifyState(MediaPlayerController.STATUS_LOADING);
	}

	@Override
	public final void setSubtitle(String subtitle) {
		if (this.playback == null)
			return;

		this.playback.setSubtitle(subtitle);
	}

	@Override
	public final void setUrl(String url) {
		if (this.playback != null)
			this.playback.setUrl(url);
	}

	protected final Rectangle getRectangle(int width, int height) {
		return this.jPlayer.fitRectangle(width, height);
	}

	@Override
	public final void playUrl(String url, int times) {
		if (this.host.getPlayer() != this) {
			this.jPlayer.setState(MediaPlayerController.STATUS_PLAYING);
			return;
		}

		if ((this.playback == null) || (!(this.playback instanceof MediaSession))) {
			File file = new File(url);
			playLocal(file, times);
		} else {
			playStream(url, times);
		}
	}

	private void playStream(String url, int times) {
		this.playTime = times;
		this.jPlayer.playLive(url, this.host.getSessionId(), this.taskId);
	}

	private void playLocal(File file, int times) {
		String path = file.getAbsolutePath();

		// When this returns null nothing plays here; onFileLoaded plays the file once it is
		// loaded. Otherwise [0] is a Boolean success flag, [1] the advert bytes and [2] the pay
		// info.
		Object[] obj = this.fileLoader.lookupOrQueue(path, this.filmInfo, times,
				this.host.getSessionId(), this.taskId);
		if (obj == null)
			return;

		boolean success = ((Boolean) obj[0]).booleanValue();
		this.advData = ((byte[]) obj[1]);
		synchronized (this.payLock) {
			this.payInfo = obj[2];
		}
		if (success) {
			setAdvData(this.advData);
			this.playTime = times;

			synchronized (this.mainLock) {
				this.jPlayer.playFile(path, this.host.getSessionId(),
						this.advData, this.fromFile, this.taskId);
			}
		}
	}

	@Override
	public final void onFileLoaded(File file, int sessionId, byte[] adv,
			String url, int times, int taskId, boolean notDownload, Object p) {
		// The load is ignored unless its session, film md5 and task id all match the current run.
		if (this.host.getSessionId() != sessionId)
			return;
		if ((this.filmInfo == null)
				|| (!this.filmInfo.getMd5().equals(url)))
			return;

		if (this.taskId != taskId)
			return;

		// No advert data means the load failed. Unless notDownload is set, code 2 is reported
		// first, and the run is then released and state 0 reported.
		if (adv == null) {
			if (!notDownload) {
				stopWithCode(2);
			}
			release();
			notifyState(0);
			return;
		}

		setAdvData(adv);
		this.playTime = times;
		synchronized (this.payLock) {
			this.payInfo = p;
		}
		synchronized (this.mainLock) {
			this.jPlayer.playFile(file.getAbsolutePath(), this.host.getSessionId(),
					adv, this.fromFile, this.taskId);
		}
	}

	/**
	 * The data is sent to the session before it is stored.
	 */
	private void setAdvData(byte[] data) {
		if (this.playback != null)
			this.playback.send(data);
		this.advData = data;
	}

	@Override
	public final void onAdvList(String url, ArrayList list) {
		if (this.filmInfo == null)
			return;
		String advUrl = this.filmInfo.getLinkBase();
		if ((advUrl != null)
				&& (advUrl + "loadAdvFile.seam?filmMd5=" + this.filmInfo.getMd5()
						+ "&ipAddress=" + ServerConfig.getSnsIp()).equals(url))
			addAdvItems(list);
	}

	private void addAdvItems(ArrayList list) {
		synchronized (this.advLock) {
			for (int i = 0; i < list.size(); i++) {
				this.advList.addItem((PlayItem) list.get(i));
			}
		}
	}

	@Override
	public final void onFileList(String url, String[] addresses) {
		// Addresses are taken only for a film that has a link and an empty, non-null address list,
		// and only when the url equals that link ignoring case.
		synchronized (this.startLock) {
			if (this.filmInfo == null)
				return;
			String link = this.filmInfo.getLink();
			if (link == null)
				return;
			String[] files = this.filmInfo.getAddresses();
			if ((files == null) || (files.length != 0))
				return;
			if (!url.toLowerCase().equals(link.toLowerCase()))
				return;
			// The new list is stored on the film and passed to a running session.
			this.filmInfo.setAddresses(addresses);
			if (this.playback != null)
				this.playback.sendFiltered(addresses);
		}
	}

	@Override
	public final void onPayResult(int from, Object obj) {
		OrderInfo info = (OrderInfo) obj;
		// Status 0 for the current task resets the gate's timestamp and shows the pay window with
		// type "0".
		if ((info.getStatus() == 0) && (from == this.taskId)) {
			synchronized (this.payLock) {
				this.payGate.setTimestamp(-9223372036854775808L);
			}
			this.fileLoader.showPayWindow(this.filmInfo, info, "0", from);
			return;
		}
		// Status -1 for the current task resets the timestamp and clears the confirmation without
		// showing anything.
		if ((info.getStatus() == -1)
				&& (from == this.taskId)) {
			ServerConfig.logInfo("不要弹出扣费确认对话框: 状态是:"
					+ info.getStatus() + " 任务ID: " + from);
			synchronized (this.payLock) {
				this.payGate.setTimestamp(-9223372036854775808L);
				this.payGate.setConfirmed(false);
			}
		} else {
			// Any other status for the current task reports the result, resumes the player and
			// marks the payment confirmed.
			if (from != this.taskId)
				return;

			this.host.reportPair(info.getResult(), info
					.getStatus(), from);
			this.jPlayer.resume();

			synchronized (this.payLock) {
				this.payGate.setTimestamp(-9223372036854775808L);
				this.payGate.setConfirmed(true);
			}
		}
	}

	@Override
	public final void onPayConfirm(String orderId, String key, int type,
			int taskId) {
		// Stale tasks, and calls made when no payment is pending, are ignored.
		if (this.taskId != taskId)
			return;

		if (!this.payGate.isPending())
			return;
		synchronized (this.payLock) {
			this.payGate.setConfirmed(false);
		}
		if (this.host.getPlayer() == this)
			resume();
		// Type 2 only logs and resumes. Other types show a pay window whose amount and price come
		// from the stored payInfo, which must be an OrderInfo.
		if (type == 2) {
			ServerConfig.logInfo("已完成扣费准备，让播放器继续播放....不要弹出确认对框 id:" + orderId
					+ " type: " + type + " taskId: " + taskId);
			return;
		}
		OrderInfo confirmInfo = new OrderInfo();
		confirmInfo.setId(orderId);
		confirmInfo.setKey(key);
		confirmInfo.setAmount(((OrderInfo) this.payInfo)
				.getAmount());
		confirmInfo.setPrice(((OrderInfo) this.payInfo)
				.getPrice());
		this.fileLoader.showPayWindow(this.filmInfo, confirmInfo, type
				+ "", taskId);
	}

	@Override
	public final void onAdvClick(String url) {
		// Adverts are looked up by url. Only link adverts may lack a file; any other kind needs
		// its file to exist.
		PlayItem item = (PlayItem) this.advList.items.get(url);
		if (item == null)
			return;
		if ((item.getType() != PlayItem.TYPE_LINK)
				&& ((item.getFileInfo() == null) || (!item.getFileInfo().exists())))
			return;
		// A link advert removes its link from storage and is reported. A detail advert hands the
		// host to TaskController, pauses a LOADING player and plays its file.
		if (item.getType() == PlayItem.TYPE_LINK) {
			String link = item.getLink();
			StorageSingleton.getInstance().getStorage().remove(link);

			PlayReporter.reportAdvert(filmInfo, url, Integer
					.toString(PlayItem.STATE_ON));
			this.host.reportError(PlayItem.TYPE_LINK, url);
		} else if (item.getType() == PlayItem.TYPE_DETAIL) {
			this.host.setPlayer(TaskController.getInstance(this.host));
			if (this.jPlayer.getState() == MediaPlayerController.STATUS_LOADING) {
				this.jPlayer.pause();
			}

			PlayReporter.reportAdvert(filmInfo, url, Integer
					.toString(PlayItem.STATE_ON));

			TaskController.getInstance(this.host).playMedia(
					item.getFileInfo().getAbsolutePath(), PlayItem.TYPE_DETAIL, item
							.getAdvNum(), this.taskId);
			this.host.reportError(PlayItem.TYPE_DETAIL, url);
		}
	}

	@Override
	public final void onRecordStart(String url, long time) {
		// Recording applies only to a running session of the current film.
		if ((this.playback == null) || (!this.filmInfo.getMd5().equals(url)))
			return;
		ServerConfig.logInfo("开始录制, md5:" + url + " 录制时间: " + time
				+ " 秒。 ");
		this.playback.onPause(time);
	}

	@Override
	public final void onRecordStop(String url) {
		if ((this.playback == null) || (!this.filmInfo.getMd5().equals(url)))
			return;
		ServerConfig.logInfo("停止回放 md5:" + url + " 是否正在回放: "
				+ this.playback.isResumable());
		// Progress is stopped first. A resumable session then quits the player and is reset, and
		// the base time moves to the session size.
		this.playback.onProgress(-1L);
		if (this.playback.isResumable()) {
			this.jPlayer.quit();
			this.playback.onReset();
			this.jPlayer.setBaseTime(this.playback.getSize());
		}
	}

	@Override
	public final void onRecordFinish(String url) {
		ServerConfig.logInfo("filestate 停止录制 md5:" + url);
		// The stop steps run first, then the session is told to finish.
		onRecordStop(url);
		if ((this.playback == null) || (!this.filmInfo.getMd5().equals(url)))
			return;
		this.playback.onFinish();
	}

	@Override
	public final void onRecordTime(long time) {
		if (this.playback == null)
			return;
		// The session seeks to the time, and the host is told the film's name and that time.
		this.playback.seekTo(time);

		this.host.onSized(this.filmInfo.getName(), 0, time);
	}

	// plays a file advert, pausing or resuming the current film first
	static void playAdvFile(FilmPlayer player, PlayItem item) {
		if ((item.getFileInfo() != null) && item.getFileInfo().exists()) {
			if (player.jPlayer.getState() == MediaPlayerController.STATUS_LOADING) {
				player.jPlayer.pause();
			} else if (player.jPlayer.getState() == MediaPlayerController.STATUS_PAUSED) {
				player.jPlayer.resume();
			}
			// The host is handed to TaskController before the advert file plays; it is reported
			// with type 0.
			player.host.setPlayer(TaskController.getInstance(player.host));
			TaskController.getInstance(player.host).playMedia(
					item.getFileInfo().getAbsolutePath(), 0, item.getAdvNum(),
					player.taskId);
			player.host.reportError(0, item.getAdvNum());
			PlayReporter.reportAdvert(player.filmInfo, item.getAdvNum(),
					Integer.toString(0));
		}
	}

	// shows a text advert and reports it when it was displayed
	static void showTextAdv(FilmPlayer player, PlayItem item) {
		// The advert is reported only when the player says it was shown.
		if (player.jPlayer.showTextAdv(item.getAdvNum(), item.getTitle(),
				item.getFirstDetail(), item.getSecondDetail(), item.getShowUrl())) {
			String id = item.getAdvNum();
			PlayReporter.reportAdvert(player.filmInfo, item.getAdvNum(),
					Integer.toString(0));
			player.host.reportWarning(id);
		}
	}

	// true once pay info is known and playback has progressed
	static boolean hasPayProgress(FilmPlayer player) {
		return (player.payInfo != null) && (player.advSeconds != 0);
	}

	// true when the played seconds exceed the trial time of the pay info
	static boolean isTrialOver(FilmPlayer player) {
		// With a trial time of 30, advSeconds 31 gives true and 30 gives false.
		return (player.payInfo != null)
				&& (((OrderInfo) player.payInfo).getTrialTime() < player.advSeconds);
	}
}
