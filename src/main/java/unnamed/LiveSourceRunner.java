package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * The live server test: count clients (config.txt) each ask the server for the live channel named
 * by config.txt's "channel" and count the frames that arrive; the totals are reported at the end.
 */
public final class LiveSourceRunner extends VodPerformanceTest {
	private String channel;

	public LiveSourceRunner(MessageDispatcher2 dispatcher) {
		super(dispatcher);
		Properties config = new Properties();
		try {
			FileInputStream in = new FileInputStream("config.txt");
			config.load(in);
			in.close();
		} catch (IOException e) {
		}
		channel = config.getProperty("channel");
	}

	@Override
	public final void run() {
		System.err.println(" 开始时间是：" + new Date(System.currentTimeMillis()));
		for (int i = 0; i < threadCount; i++) {
			Runnable r = new SpeedTestTask(this.serverIp, this.port, this.localAddress, 10000 + i,
					this.channel, this.peerId, this.session, this.sleepMillis, this.runtimeMillis,
					this.statsCollector, this.session.getConnectionHandler().getHandler());
			new Thread(this.threadGroup, r).start();
		}
		while (threadGroup.activeCount() != 0) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}
		this.statsCollector.report();
	}
}
