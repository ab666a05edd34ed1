package unnamed;

/**
 * 每隔2秒执行一次任务周期的线程
 *
 */
final class HeartbeatThread extends Thread {
	// ~ Instance fields
	// ------------------------------------------------------------------------------------------------

	private AbstractDownloadTask state;
	
	// ~ Constructors
	// -----------------------------------------------------------------------------------------------------

	/**
	 * Creates a new cycle thread.
	 * 
	 * @param state
	 *            the task to cycle
	 */
	HeartbeatThread(AbstractDownloadTask state) {
		super();
		this.state = state;
	}

	// ~ Methods
	// ----------------------------------------------------------------------------------------------------------

	/**
	 * Runs the thread.
	 */
	@Override
	public final void run() {
		// Stamped before the first cycle so the task's update time starts when the thread starts.
		state.lastUpdate = System.currentTimeMillis();
		// The body always runs once, even for a task that is already stopped; only the stopped
		// flag ends the loop.
		do {
			state.updateSpeed();
			// 等待2秒之后再开始新的周期
			synchronized(state.waitLock) {
				// A notify on waitLock ends the two-second pause early; an interrupt also just
				// leads to the next check.
				try {state.waitLock.wait(2000);} catch (InterruptedException e) {};
			}
		} while (!state.stopped && !state.stopped);
	}
}
