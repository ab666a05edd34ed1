package unnamed;

import java.awt.Rectangle;

/**
 * The outside player (lib/snsplayer.exe) as one player state (FilmPlayer or TaskController) sees
 * it. Each play runs the player through ProcessRunner2 with the command line
 * "lib/snsplayer.exe &lt;type&gt; &lt;session&gt; &lt;scale&gt; &lt;path or url&gt;"; a file's
 * key goes first on its stdin (REALHEAD_LENGTH=NNNNN + key), then the commands, one a line:
 * pause, resume, step, seek &lt;ms&gt;, volume &lt;0-100&gt;, mute &lt;0|1&gt;,
 * text &lt;advNum&gt;|&lt;title&gt;|&lt;line1&gt;|&lt;line2&gt;|&lt;url&gt;. The player answers on
 * stdout, one a line: position &lt;ms&gt;, size &lt;w&gt; &lt;h&gt;, click &lt;advNum&gt;,
 * touch &lt;tag&gt;, again, end, error.
 */
public final class MediaPlayerController {
	public static final int STATUS_DEFAULT = 0;
	/** playing */
	public static final int STATUS_LOADING = 1;
	/** paused by the user or the pay gate */
	public static final int STATUS_SEEKING = 2;
	/** paused for an advert */
	public static final int STATUS_PAUSED = 3;
	/** started, or waiting to be started */
	public static final int STATUS_PLAYING = 4;
	/** the film's download is complete */
	public static final int STATUS_FINISHED = 5;
	public static final int STATE_DEFAULT = STATUS_DEFAULT;

	public static final int TYPE_FILE = 0;
	public static final int TYPE_LIVE = 1;
	public static final int TYPE_PHONE = 2;

	static String PLAYER = "lib/snsplayer.exe";

	private PlayerListener listener;
	private ProcessRunner2 runner;
	private int state = STATUS_DEFAULT;
	private int volume = 50;
	private boolean muted = false;
	private long baseTime = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;

	public MediaPlayerController(PlayerListener listener) {
		this.listener = listener;
		this.runner = new ProcessRunner2(this);
	}

	private void start(int type, int session, float scale, String target, byte[] key, int taskId) {
		this.runner.startPlay(PLAYER + " " + type + " " + session + " " + scale + " " + target,
				type, target, key, taskId);
	}

	private void command(String line) {
		this.runner.writeInput((line + "\n").getBytes());
	}

	public final void playFile(String path, int session, byte[] key, boolean fromFile, int taskId) {
		start(TYPE_FILE, session, 1.0F, path, key, taskId);
	}

	public final void playLive(String url, int session, int taskId) {
		start(TYPE_LIVE, session, 1.0F, url, null, taskId);
	}

	/** Plays an advert or a preview at the given size (1 is the film's own size). */
	public final void play(String path, int session, float scale, int taskId) {
		start(TYPE_FILE, session, scale, path, null, taskId);
	}

	public final void stopPlayer() {
		this.runner.stopProcess();
		this.state = STATUS_DEFAULT;
	}

	/** Cuts the live stream (time shift): the player runs on, and the next frame starts a new
	 * stream, its header first. */
	public final void quit() {
		this.runner.resetStream();
	}

	/** Playing: pauses (true). Paused for an advert: plays on (true). */
	public final boolean resume() {
		if (this.state == STATUS_LOADING) {
			command("pause");
			this.state = STATUS_SEEKING;
			return true;
		}
		if (this.state == STATUS_PAUSED)
			return stop();
		return false;
	}

	/** Paused: plays on (true). */
	public final boolean stop() {
		if (this.state != STATUS_SEEKING && this.state != STATUS_PAUSED)
			return false;
		command("resume");
		this.state = STATUS_LOADING;
		return true;
	}

	/** Pauses for an advert. */
	public final void pause() {
		if (this.state != STATUS_LOADING)
			return;
		command("pause");
		this.state = STATUS_PAUSED;
	}

	public final void stepFrame() {
		command("step");
	}

	public final void onPosition(int time) {
		command("seek " + time);
	}

	public final int getState() {
		return this.state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setVolume(int volume) {
		this.volume = volume;
		command("volume " + volume);
	}

	public final int getVolume() {
		return this.volume;
	}

	public final void setMute(boolean mute) {
		this.muted = mute;
		command("mute " + (mute ? 1 : 0));
	}

	public final boolean isMuted() {
		return this.muted;
	}

	/** Taken by the next player started. */
	public final void setVolumeAndMute(int volume, boolean mute) {
		this.volume = volume;
		this.muted = mute;
	}

	/** Where in the film the next player starts (ms); its positions count from there. */
	public final void setBaseTime(long time) {
		this.baseTime = time;
	}

	/** A live frame for the player's pipe. */
	public final void sendRaw(byte[] frame, byte[] header) {
		this.runner.writeFrame(header, frame);
	}

	/** Shows a text advert on the playing film; false when nothing plays. */
	public final boolean showTextAdv(String advNum, String title, String line1, String line2,
			String url) {
		if (this.state != STATUS_LOADING)
			return false;
		command("text " + advNum + "|" + title + "|" + line1 + "|" + line2 + "|" + url);
		return true;
	}

	/**
	 * The video's area in a width x height window: as large as fits, in the video's proportions,
	 * centred; null before the player told the video's size.
	 */
	public final Rectangle fitRectangle(int width, int height) {
		if (this.videoWidth <= 0 || this.videoHeight <= 0 || width <= 0 || height <= 0)
			return null;
		int w = width;
		int h = (int) ((long) width * this.videoHeight / this.videoWidth);
		if (h > height) {
			h = height;
			w = (int) ((long) height * this.videoWidth / this.videoHeight);
		}
		return new Rectangle((width - w) / 2, (height - h) / 2, w, h);
	}

	/** A line from the player. */
	public final void handleResponse(String line) {
		int space = line.indexOf(' ');
		String name = space < 0 ? line : line.substring(0, space);
		String arg = space < 0 ? "" : line.substring(space + 1).trim();
		try {
			if (name.equals("position")) {
				this.listener.onProgress(this.baseTime + Long.parseLong(arg));
			} else if (name.equals("size")) {
				String[] wh = arg.split(" ");
				this.videoWidth = Integer.parseInt(wh[0]);
				this.videoHeight = Integer.parseInt(wh[1]);
			} else if (name.equals("click")) {
				this.listener.onAdvClick(arg);
			} else if (name.equals("touch")) {
				this.listener.onTouch(arg);
			} else if (name.equals("again")) {
				this.listener.onPlayAgain();
			} else if (name.equals("end")) {
				this.listener.onEnd();
			} else if (name.equals("error")) {
				this.listener.onError();
			}
		} catch (RuntimeException e) {
			ServerConfig.logInfo("player: " + line);
		}
	}

	/** The player runs and plays target. */
	public final void notifyError(String target) {
		this.listener.onPlayerMessage(target);
	}

	/** The player of the task ended. */
	public final void notifyProgress(int taskId) {
		this.listener.onTaskFinish(taskId);
	}
}
