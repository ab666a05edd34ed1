/*
 * Runs Reactor.runOnce repeatedly until stopped or the selector closes, then closes the owner.
 */
package unnamed;

final class StreamReaderTask implements Runnable {
	private Reactor owner;

	StreamReaderTask (Reactor or) {
		owner = or;
	}

	@Override
	public final void run() {
		while (!owner.stopped && owner.selector.isOpen()) {
			Reactor.runOnce(owner);
		}
		owner.close();
	}
}
