/*
 * Callback interface through which task and download code reports names, sizes, progress, codes,
 * messages, files and events. The three advert notifications have empty default bodies, so
 * implementers override only the ones they handle.
 */
package unnamed;

import java.io.File;

public interface ProgressListener {
	
	void onTagged(String task, int defvar, String playname);
	
	void onEvent(String task, AbstractDownloadTask event);
	
	void onCode(int code);
	
	void onFile(File file, String message);
	
	void onSized( String task, int current, long total);
	
	void onName(String name);
	
	void onList(String[] taskList);
	
	void onBinary(byte[] key, String task, byte[] index);
	
	void onCodeMessage(int code, String message);
	
	void onProgress( String task, long currentRate, long totalRate, int currentFile );
	
	void onEventObject(AbstractDownloadTask event);
	
	void onMessage(String message);
	
	void onCount(String task, int index);
	
	void onMatrix(int[][] linkRole);

	/** An advert's download (AdvDownloadTask) started into file. */
	default void notifyStart(File file, String id) {
	}

	/** An advert's file is whole. */
	default void notifyEnd(String id) {
	}

	/** An advert's download was paused. */
	default void notifyPause(String id) {
	}

}
