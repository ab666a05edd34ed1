package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Takes the tasks a BoundedThreadPool refuses once its threads and its queue are all taken: the
 * task is reported and dropped.
 */
final class QueueFullHandler implements RejectedExecutionHandler {
	private BoundedThreadPool pool;

	QueueFullHandler(BoundedThreadPool pool) {
		this.pool = pool;
	}

	public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
		System.err.println("queue full, task dropped: " + runnable + " active: " + pool.getActiveCount());
	}
}
