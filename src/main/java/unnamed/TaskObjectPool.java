/*
 * Reuses ActionRunnable objects through one static instance and a queue of up to 8000 idle
 * objects. acquire takes an idle object and resets it with set, or creates a new one when the
 * queue is empty. release clears an object and offers it back. When the queue is full, offer fails
 * and that object is not kept.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class TaskObjectPool {
	
	final BlockingQueue pool;
	
	final AtomicLong reuseCount = new AtomicLong(0);
	final AtomicLong createCount = new AtomicLong(0);
	
	private TaskObjectPool() {
		pool = new ArrayBlockingQueue(8000);
		// In server mode, a MonitorThread is started for this pool.
		if (ServerConfig.asServer) {
			MonitorThread monitor = new MonitorThread(this);
			monitor.start();
		}
	}
	
	public final ActionRunnable acquire(DownloadTask task, int block) {
		ActionRunnable runnable = (ActionRunnable)pool.poll();
		if (runnable == null) {
			createCount.incrementAndGet();
			runnable = new ActionRunnable(task, block);
		}else {
			reuseCount.incrementAndGet();
			runnable.set(task, block);
		}
		
		return runnable;
	}
	
	public final void release(ActionRunnable runnable) {
		runnable.clear();
		pool.offer(runnable);
	}
	
	// 对象池的使用统计
	static String access$000(TaskObjectPool taskPool) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("任务:创建");
		buffer.append(taskPool.createCount.get() + "次 使用:");
		buffer.append(taskPool.reuseCount.get() + " 还有: " + taskPool.pool.size() + " ");
		// For example, 5 created and 20 reused gives the totals "总创建： 5 使用: 20".
		long created = taskPool.createCount.get();
		long reused = taskPool.reuseCount.get();
		buffer.append("总创建： " + created + " 使用: " + reused);
		return buffer.toString();
	}
	
	static TaskObjectPool instance = new TaskObjectPool();
}
