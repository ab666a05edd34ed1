package unnamed;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskController extends PlayerListener {
	private SnsUrl listener;
	private MediaPlayerController view;
	private PlayManager context;
	private static TaskController instance;
	private int seconds = 0;
	private TransferState pendingTask = null;
	/**
	 * Shared across plays. Ids start at 10001.
	 */
	private static final AtomicInteger requestIdCounter = new AtomicInteger(10000);
	private int requestId;
	private String taskLock = new String("taskId");
	private boolean completed = false;
	private String currentKey;

	private TaskController(PlayManager context) {
		this.context = context;
		view = new MediaPlayerController(this);
	}

	/**
	 * Created lazily. The context argument is used only on the first call; later calls return the
	 * existing instance.
	 */
	public static TaskController getInstance(PlayManager context) {
		if (instance == null) {
			instance = new TaskController(context);
		}

		return instance;
	}

	@Override
	public final void open(SnsUrl listener, File file, String filename, //
			int size, boolean param) {
		pendingTask = null;
		view.stopPlayer();
		synchronized (this.taskLock) {
			// A new id makes onTaskFinish calls from earlier plays no longer match. Resetting
			// completed lets release run again.
			requestId = requestIdCounter.incrementAndGet();
			completed = false;
		}

		context.setPlayer(FilmPlayer.getInstance(context));
		this.listener = listener;

		FilmPlayer.getInstance(context).open(this.listener, //
				file, filename, size, param);
	}

	@Override
	public final void setLocked(boolean value) {
		pendingTask = null;
		synchronized (taskLock) {
			requestId = requestIdCounter.incrementAndGet();
			completed = false;
		}
		view.stopPlayer();

		if (value) {
			FilmPlayer player = FilmPlayer.getInstance(context);
			player.setLocked(false);
		}
	}

	@Override
	public final void stop() {
		view.stopPlayer();
	}

	public final void playMedia(String path, int type, String key, int reserved) {
		this.currentKey = key;
		view.stopPlayer();
		synchronized (this.taskLock) {
			requestId = requestIdCounter.incrementAndGet();
			completed = false;
		}

		try {
			// 时长换算为秒，四舍五入
			this.seconds = new BigDecimal(VideoInfoUtil.getDuration(path, null) / 1000.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		} catch (IOException e) {
			this.seconds = 0;
		}

		if (type == 0) {
			view.play(path, context.getPlaySettings(), 1.001F, requestId);
			return;
		}

		// Only type 0 and PREVIEW start playback; any other type plays nothing.
		if (type == PlayItem.TYPE_DETAIL) {
			view.play(path, context.getPlaySettings(), 0.5F, requestId);
		}
	}

	@Override
	public final boolean close() {
		stop();
		FilmPlayer.getInstance(context).stop();

		return true;
	}

	protected final void updateView(int value, boolean flag) {
		view.setVolumeAndMute(value, flag);
	}

	@Override
	public final void setVolume(int value) {
		view.setVolume(value);
		if (context.getPlayer() == this)
			FilmPlayer.getInstance(context).setVolume(value);
	}

	@Override
	public final void setMute(boolean value) {
		view.setMute(value);
		if (context.getPlayer() == this)
			FilmPlayer.getInstance(context).setMute(value);
	}

	@Override
	public final SnsUrl getFilmInfo() {
		return listener;
	}

	@Override
	public final void release() {
		// The flag makes completeAction run at most once per request id.
		synchronized (taskLock) {
			if (completed)
				return;
			completed = true;
		}
		completeAction();
	}

	private void completeAction() {
		context.finishPlay();
		context.setPlayer(FilmPlayer.getInstance(context));

		// With no deferred file the context is released; otherwise the file stored by deliverFile
		// is handed to FilmPlayer and then cleared.
		if (pendingTask == null) {
			context.release();
			return;
		}

		FilmPlayer.getInstance(context).onFileLoaded(pendingTask.file, pendingTask.type, //
				pendingTask.data, pendingTask.name, pendingTask.offset, pendingTask.size, //
				pendingTask.done, pendingTask.state);
		pendingTask = null;
	}

	@Override
	public final void onTaskFinish(int requestId) {
		synchronized (this.taskLock) {
			// release takes taskLock again while it is held here. This works because Java monitors
			// are reentrant.
			if (this.requestId == requestId) release();
		}
	}

	@Override
	public final void onProgress(long position) {
		context.reportTimes(position, seconds * 1000);
	}

	@Override
	public final void onTouch(String tag) {
		String md5;

		// Tag format is md5, x, y, tx, ty joined by "@#&&#@", parsed from the end. If any
		// separator is missing, the touch is ignored.
		int index = tag.lastIndexOf("@#&&#@");
		if (index < 0) return;
		String sparam4 = tag.substring(index + "@#&&#@".length());

		tag = tag.substring(0, index);
		index = tag.lastIndexOf("@#&&#@");
		if (index < 0) return;
		String sparam3 = tag.substring(index + "@#&&#@".length());

		tag = tag.substring(0, index);
		index = tag.lastIndexOf("@#&&#@");
		if (index < 0) return;
		String sparam2 = tag.substring(index + "@#&&#@".length());

		tag = tag.substring(0, index);
		index = tag.lastIndexOf("@#&&#@");
		if (index < 0) return;
		String sparam1 = tag.substring(index + "@#&&#@".length());
		md5 = tag.substring(0, index);

		// Touches for media other than the current key are ignored.
		if (this.currentKey == null || !this.currentKey.equals(md5)) return;

		try {
			int tx = Integer.parseInt(sparam3);
			int ty = Integer.parseInt(sparam4);
			int x = Integer.parseInt(sparam1);
			int y = Integer.parseInt(sparam2);

			Rectangle rect = FilmPlayer.getInstance(this.context).getRectangle(x, y);
			if (rect == null) return;

			// The fitted area is half the cell wide and centred horizontally. For width 101, the
			// offset is (101 - 50) / 2 = 25.
			Rectangle buyRect = view.fitRectangle(rect.width / 2, rect.height);
			if (buyRect == null) return;

			int startX = rect.x + (rect.width - rect.width / 2) / 2 + buyRect.x;
			int startY = rect.y + buyRect.y;
			int endX = startX + buyRect.width;
			int endY = startY + buyRect.height;
			// The x range excludes its end; the y range includes it.
			if ((tx >= startX) && (tx < endX) && (ty >= startY) && (ty <= endY)) {
				this.stop();
				synchronized (this.taskLock) {
					// -1 never matches a counter id, so a late onTaskFinish for this play is
					// ignored.
					requestId = -1;
				}
				completeAction();
				return;
			}

			// A touch outside the area reports the current key. A non-numeric field makes parsing
			// throw, and the touch is ignored.
			context.reportInfo(this.currentKey);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onAdvList(String md5, ArrayList value) {
		FilmPlayer.getInstance(context).onAdvList(md5, value);
	}

	@Override
	public final void playUrl(String url, int seconds) {
		FilmPlayer.getInstance(context).playUrl(url, seconds);
	}

	@Override
	public final void onFileLoaded(File tempFile, int type, byte[] data, //
			String filename, int size, int tempSize, boolean flag, Object state) {
		// Only stored here; FilmPlayer receives it in completeAction.
		this.pendingTask = new TransferState(this);
		this.pendingTask.file = tempFile;
		this.pendingTask.type = type;
		this.pendingTask.data = data;
		this.pendingTask.name = filename;
		this.pendingTask.offset = size;
		this.pendingTask.size = tempSize;
		this.pendingTask.done = flag;
		this.pendingTask.state = state;
	}

	@Override
	public final void onTaskCancel(int reason) {
		FilmPlayer.getInstance(context).onTaskCancel(reason);
	}

	@Override
	public final void onPayResult(int status, Object pamaram) {
		FilmPlayer.getInstance(context).onPayResult(status, pamaram);
	}

	@Override
	public final void onPayConfirm(String key, String desc, int sparam1, int sparam2) {
		FilmPlayer.getInstance(context).onPayConfirm(key, desc, sparam1, sparam2);
	}

	@Override
	public final void onTaskAbort(int sparam1, int param2) {
		FilmPlayer.getInstance(context).onTaskAbort(sparam1, param2);
	}
}
