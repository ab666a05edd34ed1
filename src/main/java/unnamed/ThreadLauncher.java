package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * 複数のテストスレッドを同時起動する
 */
public final class ThreadLauncher extends VodPerformanceTest {

	private ArrayList workItems;

	public ThreadLauncher(MessageDispatcher2 session) {
		super(session);
		workItems = TestDataHelper.createTestFiles();
	}

	@Override
	public void run() {
		final long startTime2 = System.currentTimeMillis();
		System.err.println(" 开始时间是：" + new Date(startTime2));

		// 指定のスレッド数を起動する
		for (int i = 0; i < threadCount; i++) {
			// Task ids start at 10000, one per thread.
			int taskId = 10000 + i;
			PublishTestTask task = new PublishTestTask(serverIp, port, localAddress, //
					taskId, workItems, peerId, session, //
					sleepMillis, runtimeMillis, statsCollector, //
					session.getConnectionHandler().getHandler());
			Thread thread = new Thread(threadGroup, task);
			thread.start();
		}

		// Polls every 5 seconds until no thread in the group is active, then flushes the
		// statistics once.
		while (true) {//暂停5秒钟
			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
			}
			
			int runningThreadNum = threadGroup.activeCount();
			if (runningThreadNum == 0) break;
		}
		
		statsCollector.report();
	}
}
