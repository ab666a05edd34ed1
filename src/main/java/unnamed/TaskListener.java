/*
 * Receives operation-coded events that carry either a peer and a task or a text message.
 */
package unnamed;

import java.util.EventListener;

// －－ Task 事件的监听器接口
	  public interface TaskListener extends EventListener {
	    void onEvent(PeerInfo item, int op, DownloadTask task);

	    void onEvent(String msg, int op);
	  }
