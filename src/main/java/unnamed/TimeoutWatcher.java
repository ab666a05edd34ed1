package unnamed;

/**
 * A call state's timer: after its time, unless cancelled, it calls the state's onStart2. flags
 * holds what the state armed it for (a lookup's transaction id, a connect id), to tell a late reply
 * from the current one.
 */
public final class TimeoutWatcher extends Thread {

	final byte[] flags;
	final int channel;
	private final MessageHandler3 handler;
	private final long timeout;
	private volatile boolean cancelled = false;

	TimeoutWatcher(MessageHandler3 handler, byte[] flags, long timeout, int channel) {
		super("TimeoutWatcher");
		setDaemon(true);
		this.handler = handler;
		this.flags = flags;
		this.timeout = timeout;
		this.channel = channel;
	}

	public final void cancel() {
		this.cancelled = true;
		interrupt();
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(this.timeout);
		} catch (InterruptedException e) {
			return;
		}
		if (!this.cancelled) {
			this.handler.onStart2();
		}
	}
}
