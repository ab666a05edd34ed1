package unnamed;

/**
 * 监控各池情况。
 * <p>
 * <b>相关变量说明：</b>
 * <li><code>monitor</code>
 * 该线程需要监控的对象.
 */
final class MonitorThread extends Thread {

	private TaskObjectPool monitor; 
	
	/** 
	 * 创建该线程，并指定关联的对象，指定的对象为需要监控的对象.
	 * 
	 * @param pool 为需要监控的对象.
	 * 
	 * @see TaskObjectPool
	 */
	public MonitorThread(TaskObjectPool pool){
		super("monitorTaskPool");
		monitor = pool;
	}

	/** 方法不断执行，每分钟输出关联对象的信息.
	 *  <p>
	 *  该方法监控的具体对象为线程池.
	 * 
	 * @see TaskObjectPool
	 * 
	 */
	@Override
	public final void run() {
		// Prints the pool status once a minute, forever. An interrupt is swallowed, so it cannot
		// stop this thread.
		while(true){
			String status = TaskObjectPool.access$000(monitor);
			System.err.println(status);
			try{
				Thread.sleep(60000);
			}
			catch(InterruptedException e){
			}
		}
	}
}
