/*
 * A thread that waits half a second, then calls MediaScanner.access$000 on its owner; any
 * exception is swallowed.
 */
package unnamed;

final class DelayedTask extends Thread {
	private MediaScanner owner;

	DelayedTask(MediaScanner scanner) {
		super();
		owner = scanner;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500L);
			MediaScanner.access$000(owner);
		} catch (Exception _ex) {
		}
	}
}
