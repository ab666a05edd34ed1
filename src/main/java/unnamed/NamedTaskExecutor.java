package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single-threaded, named {@link java.util.concurrent.ThreadPoolExecutor}.
 * Submissions the bounded queue cannot hold go to
 * {@link RejectedTaskHandler}.
 *
 * <p>When a runnable finishes,
 * {@link #afterExecute(Runnable, Throwable)} returns it to
 * {@link TaskObjectPool}.
 */
final class NamedTaskExecutor extends ThreadPoolExecutor {
	/** Name reported by {@link #toString()}. */
	private String name;

	/**
	 * Creates a single-worker pool whose queue capacity, thread factory and
	 * rejection handler come from the supplied {@link TaskDispatcher2}.
	 */
	public NamedTaskExecutor(final TaskDispatcher2 tm, final String name) {
		// One core thread and one maximum thread run tasks one at a time in submission order. Once
		// tm.capacity tasks are queued behind a busy worker, further submissions go to
		// RejectedTaskHandler.
		super(1, 1, 0L, TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue(tm.capacity), tm.monitor,
				new RejectedTaskHandler(tm));
		this.name = name;
	}

	/**
	 * Reports the human-readable name of this executor.
	 */
	public final String toString() {
		return this.name;
	}

	/**
	 * Returns the completed {@link ActionRunnable} to {@link TaskObjectPool}.
	 *
	 * @param t error thrown by the task, if any; not inspected or propagated
	 */
	protected final void afterExecute(final Runnable task, final Throwable t) {
		// Runs on the worker thread whether or not the task threw. Any runnable that is not an
		// ActionRunnable throws ClassCastException here.
		TaskObjectPool.instance.release((ActionRunnable) task);
	}
}
