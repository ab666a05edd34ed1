/*
 * Every five minutes logs the pool's created count, reuse count and pending size; interrupts are
 * ignored, so the loop never ends.
 */
package unnamed;

final class PoolStatsThread extends Thread {
	private TaskDispatcher pool;
	
	PoolStatsThread(TaskDispatcher pool) {
		super();
		this.pool = pool;
	}
	public final void run() {
		while (true) {
			try {
				Thread.sleep(300000);
			} catch (InterruptedException e) {
			}
			
			ServerConfig.logInfo((Object) ("FileReadTask:----创建个数: " 
					+ pool.createdCount.get() 
					+ " 使用次数： " + pool.reusedCount.get() 
					+ " 池中还有: " + pool.pending.size()));
		}
	}
}
