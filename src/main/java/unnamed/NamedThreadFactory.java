package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	private static AtomicInteger poolCount = new AtomicInteger(1);
	private ThreadGroup group;
	private AtomicInteger threadCount = new AtomicInteger(1);
	private String namePrefix;

	NamedThreadFactory() {
		SecurityManager s = System.getSecurityManager();
		this.group = s != null ? s.getThreadGroup() : Thread.currentThread()
				.getThreadGroup();
		this.namePrefix = "connectpool-" + poolCount.getAndIncrement()
				+ "-thread-";
	}

	public final Thread newThread(Runnable r) {
		Thread t;
		if (!(t = new Thread(this.group, r, this.namePrefix
				+ this.threadCount.getAndIncrement(), 0L)).isDaemon()) {
			t.setDaemon(true);
		}

		return t;
	}
}
