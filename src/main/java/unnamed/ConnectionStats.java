package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The results of one load test (the debug block's server and router tests): each test thread adds
 * its result under its name, "-1" when it could not connect, "-2" when nothing came back, or its
 * counts (a long[]: lost, packets and bytes of a live test; requests and responses of a router
 * test; messages sent of a publish test). report() sums them and logs the summary.
 */
public final class ConnectionStats {

	/** The summary of the last test that reported, for "打印发送数据结果". */
	private static String lastSummary = null;

	private final int threadCount;

	private final long runtimeMillis;

	private final Hashtable results = new Hashtable(); // thread name -> "-1", "-2" or long[]

	public ConnectionStats(int threadCount, long runtimeMillis) {
		this.threadCount = threadCount;
		this.runtimeMillis = runtimeMillis;
	}

	public final void addStat(String threadName, Object result) {
		this.results.put(threadName, result);
	}

	/** Sums the threads' counts, logs them with their rate per second and keeps them as the last summary. */
	public final String report() {
		int failed = 0;
		int silent = 0;
		long[] sums = new long[3];
		ArrayList values = new ArrayList(this.results.values());
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			if ("-1".equals(v)) {
				failed++;
			} else if ("-2".equals(v)) {
				silent++;
			} else if (v instanceof long[]) {
				long[] counts = (long[]) v;
				for (int j = 0; j < counts.length && j < sums.length; j++) {
					sums[j] += counts[j];
				}
			}
		}
		long seconds = Math.max(1L, this.runtimeMillis / 1000L);
		String summary = "测试结果: 线程数 " + this.threadCount + " 报告 " + values.size()
				+ " 连接失败 " + failed + " 无数据 " + silent
				+ " 计数 " + sums[0] + "/" + sums[1] + "/" + sums[2]
				+ " 每秒 " + (sums[0] / seconds) + "/" + (sums[1] / seconds) + "/" + (sums[2] / seconds);
		ServerConfig.logInfo(summary);
		ServerConfig.appendRecord(summary);
		setLastSummary(summary);
		return summary;
	}

	private static synchronized void setLastSummary(String summary) {
		lastSummary = summary;
	}

	public static synchronized String getLastSummary() {
		return lastSummary;
	}
}
