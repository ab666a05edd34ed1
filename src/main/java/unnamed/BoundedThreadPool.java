/*
 * A ThreadPoolExecutor whose work queue is a LinkedBlockingQueue capped at queueCapacity, whose
 * threads come from FileProcessThreadFactory and whose rejected tasks go to QueueFullHandler.
 * Under the standard executor rules, tasks fill core threads first, then the queue, then extra
 * threads up to the maximum, and only after that are rejected.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class BoundedThreadPool extends ThreadPoolExecutor {
	public static int corePoolSize = 10;
	public static int maximumPoolSize = 20;
	public static int queueCapacity = 500;
	public static int keepAliveMillis = 30000;

	static AtomicInteger taskCount = new AtomicInteger();
	static AtomicInteger activeCount = new AtomicInteger();

	public BoundedThreadPool(int poolSize, int maxPoolSize, int queueCapacity,
			long keepAliveTime, TimeUnit unit) {
		super(poolSize, maxPoolSize, keepAliveTime, unit,
				new LinkedBlockingQueue(queueCapacity));
		setThreadFactory(new FileProcessThreadFactory());
		setRejectedExecutionHandler(new QueueFullHandler(this));
	}

	/**
	 * Reports the static activeCount shared by every instance, not the executor's own count of
	 * busy threads.
	 */
	public int getActiveCount() {
		return activeCount.get();
	}

	@Override
	protected final void afterExecute(Runnable r, Throwable t) {
		Thread.currentThread();
	}
}
