/*
 * Runs a load test. It starts threadCount RouterTestClient threads in threadGroup, passing each
 * one 10000 plus its index (10000, 10001, ...). It then checks every 5 seconds until the group has
 * no active threads, and only then reports the collected statistics.
 */
package unnamed;

import java.util.Date;

public final class VodPerformanceWorker extends VodPerformanceTest {

	/**构造函数
	 * @param dispatcher
	 */
	public VodPerformanceWorker(MessageDispatcher2 dispatcher) {
		super(dispatcher);
	}
	
	@Override
	public final void run() {
		int clientCount = threadCount; // 测试请求线程数
		
		long time1 = System.currentTimeMillis();
		System.err.println(" 开始时间是："+ new Date(time1)) ;
		for(int i = 0 ; i< clientCount; i++){
			Runnable r = new RouterTestClient(this.serverIp,this.port,this.localAddress,
					10000+i,this.peerId,this.session,this.sleepMillis,this.runtimeMillis,this.statsCollector,this.session.getConnectionHandler().getHandler());
			Thread resolveThread = new Thread(this.threadGroup,r);
			resolveThread.start();
		}

		while(true){
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// do nothing
			}
			// The loop ends only when activeCount reads zero. Any other live thread in the group
			// also keeps it waiting.
			int count = threadGroup.activeCount();
			if(count==0){
				break;
			}
		}
		this.statsCollector.report();
	}
}
