package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the sessions' start and stop actions (ActionRunnable) on a few single-thread executors; a
 * session is bound to one of them, so its actions run in the order they were asked for.
 */
public final class TaskDispatcher2
{
	/** The queue length of each executor. */
	final int capacity = 10000;

	final ThreadFactory monitor = new NamedThreadFactory2(new ThreadGroup(SnsThreadGroup.SNS_GROUP, "Session"), false, "Session");

	private final NamedTaskExecutor[] pool = new NamedTaskExecutor[2];

	private final Map bindings = new ConcurrentHashMap(); // DownloadTask -> NamedTaskExecutor

	private int next = 0;

	public TaskDispatcher2()
	{
		for (int i = 0; i < this.pool.length; i++) {
			this.pool[i] = new NamedTaskExecutor(this, "Session-" + i);
		}
	}

	/** Runs action (ActionRunnable.ACTION_*) for task on the task's executor. */
	public final synchronized void execute(DownloadTask task, int action)
	{
		NamedTaskExecutor executor = (NamedTaskExecutor) this.bindings.get(task);
		if (executor == null) {
			executor = this.pool[this.next++ % this.pool.length];
			this.bindings.put(task, executor);
		}
		if (action == ActionRunnable.ACTION_STOP) {
			this.bindings.remove(task);
		}
		executor.execute(TaskObjectPool.instance.acquire(task, action));
	}

	public final int getBindingCount()
	{
		return this.bindings.size();
	}

	public final int getPoolCount()
	{
		return this.pool.length;
	}

	public final void printStatus()
	{
		for (int i = 0; i < this.pool.length; i++) {
			System.err.println(this.pool[i] + " 队列: " + this.pool[i].getQueue().size());
		}
	}
}
