package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * A state of the player side (WaitState, FilmPlayer, TaskController): PlayManager hands every
 * command and result to the current one. A state takes only the calls it overrides; the rest do
 * nothing here.
 */
public abstract class PlayerListener {
	public void open(SnsUrl film, File file, String url, int volume, boolean mute) {}
	public void setLocked(boolean lock) {}
	public void onPayResult(int from, Object obj) {}
	public void onPayConfirm(String orderId, String key, int type, int taskId) {}
	public void seek(int time) {}
	public void peerFound(String id) {}
	public void pathFound(String path) {}
	public void pause() {}
	public void resume() {}
	public boolean isReady() { return false; }
	public void stop() {}
	public void stopAll() {}
	public boolean close() { return false; }
	public void release() {}
	public void onFileLoaded(File file, int sessionId, byte[] adv, String url, int times, int taskId,
			boolean notDownload, Object p) {}
	public void onFileData(byte[] data, String url, byte[] head) {}
	public void onFileList(String url, String[] addresses) {}
	public void onAdvList(String url, ArrayList list) {}
	public void onAdvClick(String url) {}
	public void setProgress(int value) {}
	public void setBuffer(int value) {}
	public void setVolume(int volume) {}
	public void setMute(boolean mute) {}
	public void setTitle(String title) {}
	public void setCount(String name, int count) {}
	public void setSubtitle(String subtitle) {}
	public void setUrl(String url) {}
	public SnsUrl getFilmInfo() { return null; }
	public void finishFile() {}
	public void updateState() {}
	public void playUrl(String url, int times) {}
	public void onProgress(long progress) {}
	public void onPlayerMessage(String message) {}
	public void onTouch(String tag) {}
	public void onError() {}
	public void onEnd() {}
	public void onPlayAgain() {}
	public void onTaskAbort(int code, int taskId) {}
	public void onTaskFinish(int taskId) {}
	public void onTaskCancel(int taskId) {}
	public void onRecordStart(String url, long time) {}
	public void onRecordStop(String url) {}
	public void onRecordFinish(String url) {}
	public void onRecordTime(long time) {}
}
