package unnamed;

import java.util.EventListener;

/**
 * Listener given a remark text and an integer progress value.
 */
public interface ProgressListener2 extends EventListener {

	/**
	 * 返回当前任务的进度状态
	 * @param remark
	 * @param progress
	 */
	public void onProgress(String remark, int progress);

}
