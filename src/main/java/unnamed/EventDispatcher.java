package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the reactor's read and write events on BufferedThreads. The events of one session always go
 * to the same thread, so they run one at a time and in order.
 */
public final class EventDispatcher
{
	private static EventDispatcher instance = null;

	private final ExecutorService[] workers;

	private EventDispatcher()
	{
		final AtomicInteger count = new AtomicInteger();
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new BufferedThread(SnsThreadGroup.SNS_GROUP, r, "io-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
		this.workers = new ExecutorService[Runtime.getRuntime().availableProcessors() + 1];
		for (int i = 0; i < this.workers.length; i++) {
			this.workers[i] = Executors.newSingleThreadExecutor(factory);
		}
	}

	public static synchronized EventDispatcher getInstance()
	{
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	public final void dispatch(DownloadTask task, ChannelEvent event)
	{
		this.workers[(task.hashCode() & 0x7fffffff) % this.workers.length].execute(event);
	}
}
