/*
 * Callback for file events, reporting the file, an action string and extra parameters.
 */
package unnamed;

import java.io.File;

/**
 * 文件事件监听器接口
 */
public interface FileEventListener {
	public abstract void onFileEvent(File file, String action, Object[] params);
}
