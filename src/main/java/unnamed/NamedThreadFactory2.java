/*
 * ThreadFactory that names its threads prefix-N, with N counting from 1 separately for each
 * factory. Each thread goes into the given group with the given daemon flag.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 具备命名能力的线程工厂
 *
 */
public final class NamedThreadFactory2 implements ThreadFactory {
	private ThreadGroup group;
	
	private boolean daemon;
	
	private String prefix;
	
	private final AtomicInteger threadCount = new AtomicInteger();
	
	
	/**
	 * This form leaves group and prefix null, so threads get names such as null-1 and a default
	 * group, and they are not daemons.
	 */
	public NamedThreadFactory2() {
	}
	
	public NamedThreadFactory2(ThreadGroup _group, boolean _daemon, String _prefix) {
		group = _group;
		daemon = _daemon;
		prefix = _prefix;
	}
	
	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
	 */
	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(group, r, prefix + "-" + threadCount.incrementAndGet());
		t.setDaemon(daemon);
		return t;
	}
}
