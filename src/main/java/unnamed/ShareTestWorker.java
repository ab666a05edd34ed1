package unnamed;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * One reader of the disk test: until the run time is over, it reads a random block of a random
 * one of its shares, as a peer's block request would, then reports its reads and bytes.
 */
final class ShareTestWorker implements Runnable {
	private final String[] names;
	private final int[] chunkCounts;
	private final long sleepMillis;
	private final long runtimeMillis;
	private final ConnectionStats stats;
	private final String threadName;
	private final FileCache cache = new FileCache();

	ShareTestWorker(String[] names, int[] chunkCounts, long sleepMillis, long runtimeMillis,
			ConnectionStats stats, int id) {
		this.names = names;
		this.chunkCounts = chunkCounts;
		this.sleepMillis = sleepMillis;
		this.runtimeMillis = runtimeMillis;
		this.stats = stats;
		this.threadName = "test-Thread" + id;
	}

	@Override
	public final void run() {
		ShareStore store = FileCache2.getInstance().session.getCallback();
		Random random = new Random();
		long reads = 0;
		long bytes = 0;
		long end = System.currentTimeMillis() + runtimeMillis;
		while (names.length > 0 && System.currentTimeMillis() < end) {
			int n = random.nextInt(names.length);
			File file = store.getShareFile(names[n]);
			if (file != null && chunkCounts[n] > 0) {
				ByteBuffer block = cache.read(file.getAbsolutePath(), random.nextInt(chunkCounts[n]), ShareStore.chunkSize);
				if (block != null) {
					reads++;
					bytes += block.remaining();
					BufferPool.release(block);
				}
			}
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
			}
		}
		if (reads == 0) {
			stats.addStat(threadName, "-2");
		} else {
			stats.addStat(threadName, new long[] { reads, bytes });
		}
	}
}
