/*
 * Thread that prints BufferPool.getStatus for one pool to standard error every 60 seconds without
 * end, ignoring interrupts.
 */
package unnamed;

/**
 * 定期输出池状态的监视线程。
 */
final class PoolMonitorThread extends Thread {

	private BufferPool pool;

	public PoolMonitorThread(BufferPool pool1) {

		super("monitorPool");
		this.pool = pool1;
	}

	@Override
	public void run() {

		while (true) {
			final String msg = BufferPool.getStatus(pool);
			System.err.println(msg);
			try {
				Thread.sleep(60000L);
			}
			catch (InterruptedException e) {
			}
		}
	}
}
