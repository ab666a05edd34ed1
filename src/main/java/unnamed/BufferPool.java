/*
 * Pools heap ByteBuffers in five capacity classes so that callers can reuse them instead of
 * allocating on every request. acquire maps a requested size to a class and polls that class's
 * queue. When the queue is empty, it allocates a fresh buffer at the class capacity. release
 * clears a buffer and files it into the queue that matches its capacity. All state lives in one
 * instance built at class load and shared by every thread through the concurrent queues and atomic
 * counters. The counters are only read by getStatus, and the constructor starts a monitor thread
 * with this pool when the server flag is set.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>Description: 一个简单缓冲池，通过固定大小的缓冲队列实现</p>
 */
public final class BufferPool {

	/** 小缓冲队列 */
	final BlockingQueue smallQueue;
	/** 中缓冲队列 */
	final BlockingQueue mediumQueue;
	/** 大缓冲队列 */
	final BlockingQueue largeQueue;

	/** 文件缓冲区队列 */
	final BlockingQueue fileQueue;

	/** 超大缓冲区队列 */
	final BlockingQueue jumboQueue;

	/**
	 * Capacity of the file class. A buffer of exactly this capacity reaches the file queue only if
	 * no smaller size range has claimed it first.
	 */
	private static int fileBufferSize = ShareStore.chunkSize;

	/**
	 * Per-class counters of buffers created and handed out. They are only read, summed and printed
	 * by getStatus.
	 */
	final AtomicLong smallReusedCount = new AtomicLong(0);
	final AtomicLong smallCreatedCount = new AtomicLong(0);
	final AtomicLong mediumReusedCount = new AtomicLong(0);
	final AtomicLong mediumCreatedCount = new AtomicLong(0);
	final AtomicLong largeReusedCount = new AtomicLong(0);
	final AtomicLong largeCreatedCount = new AtomicLong(0);
	final AtomicLong fileReusedCount = new AtomicLong(0);
	final AtomicLong fileCreatedCount = new AtomicLong(0);
	final AtomicLong jumboReusedCount =  new AtomicLong(0);
	final AtomicLong jumboCreatedCount =  new AtomicLong(0);
	/**
	 * Counts file-class buffers returned through release; this is the only class whose returns are
	 * counted.
	 */
	final AtomicLong fileReleasedCount = new AtomicLong(0);

	/**
	 * The single shared pool. The constructor runs during class initialisation, so the server flag
	 * is read at that moment, after fileBufferSize above has been set.
	 */
	private static BufferPool INSTANCE = new BufferPool();

	/**
	 * Acquires a bytebuffer from pool
	 *
	 * @param size
	 *            The size of the required buffer
	 * @return The buffer of the given size
	 */
	public static ByteBuffer acquire(int size) {
		BufferPool pool = INSTANCE;

		// Classes are tested in order by requested size. For example, a request of 6000 bytes
		// fails this test (limit 5120) and is served from the medium queue, whose buffers have
		// capacity 20480.
		if (size >= 0 && size <= 5 * 1024) {
			ByteBuffer buffer;
			buffer = (ByteBuffer)pool.smallQueue.poll();
			if (buffer == null) {
				pool.smallCreatedCount.incrementAndGet();
				// A fresh buffer always has the full class capacity, not the requested size, so
				// its capacity can exceed the request.
				return ByteBuffer.allocate(5 * 1024);
			}
			pool.smallReusedCount.incrementAndGet();
			return buffer;
		}
		if (size > 5 * 1024 && size <= 20 * 1024) {
			ByteBuffer buffer = (ByteBuffer)pool.mediumQueue.poll();
			if (buffer == null) {
				pool.mediumCreatedCount.incrementAndGet();
				buffer = ByteBuffer.allocate(20 * 1024);
			}
			pool.mediumReusedCount.incrementAndGet();
			return buffer;
		}
		if (size > 20 * 1024 && size <= 40 * 1024) {
			ByteBuffer buffer = (ByteBuffer)pool.largeQueue.poll();
			if (buffer == null) {
				pool.largeCreatedCount.incrementAndGet();
				buffer = ByteBuffer.allocate(40 * 1024);
			}
			pool.largeReusedCount.incrementAndGet();
			return buffer;
		}
		// Reached only for sizes outside 0 to 40K, and taken only when the size equals the chunk
		// size exactly.
		if (size == fileBufferSize) {
			ByteBuffer buffer = (ByteBuffer)pool.fileQueue.poll();
			if (buffer == null) {
				pool.fileCreatedCount.incrementAndGet();
				buffer = ByteBuffer.allocate(fileBufferSize);
			}
			pool.fileReusedCount.incrementAndGet();
			return buffer;
		}

		// Every other size, including negative ones, falls through to the jumbo class of 64K
		// buffers.
		ByteBuffer jumboBuf = (ByteBuffer)pool.jumboQueue.poll();
		if (jumboBuf == null) {
			pool.jumboCreatedCount.incrementAndGet();
			jumboBuf = ByteBuffer.allocate(64 * 1024);
		}
		pool.jumboReusedCount.incrementAndGet();
		return jumboBuf;
	}

	/**
	 * Clears and returns the given buffer
	 *
	 * @param buffer
	 *            The buffer to return
	 */
	public static void release(ByteBuffer buffer) {
		BufferPool pool = INSTANCE;
		// clear resets position and limit so the next acquirer sees a buffer open to its full
		// capacity; the old bytes are not erased.
		buffer.clear();
		// Filed by capacity, not by the size originally requested, so a buffer from any source
		// joins the class its capacity fits.
		if (buffer.capacity() >= 0 && buffer.capacity() <= 5 * 1024) {
			// offer never blocks. When the queue already holds 2000 buffers, it returns false and
			// the buffer is simply left to the garbage collector.
			pool.smallQueue.offer(buffer);
			return;
		}
		if (buffer.capacity() > 5 * 1024 && buffer.capacity() <= 20 * 1024) {
			pool.mediumQueue.offer(buffer);
			return;
		}
		if (buffer.capacity() > 20 * 1024 && buffer.capacity() <= 40 * 1024) {
			pool.largeQueue.offer(buffer);
			return;
		}
		if (buffer.capacity() == fileBufferSize) {
			pool.fileReleasedCount.incrementAndGet();
			pool.fileQueue.offer(buffer);
			return;
		}
		pool.jumboQueue.offer(buffer);
	}

	//作为服务器运行时启动监视线程来分析池的状态
	private BufferPool() {
		// Each queue is bounded at 2000 buffers, which caps how many idle buffers the pool keeps
		// per class.
		smallQueue = new ArrayBlockingQueue(2000);
		mediumQueue = new ArrayBlockingQueue(2000);
		largeQueue = new ArrayBlockingQueue(2000);
		fileQueue  = new ArrayBlockingQueue(2000);
// 超大缓冲区队列
		jumboQueue = new ArrayBlockingQueue(2000);

		if (ServerConfig.asServer) {
			new PoolMonitorThread(this).start();
		}
	}

	/**
	 * 生成池的状态统计信息
	 * @param pool BufferPool
	 * @return String
	 */
	static String getStatus(BufferPool pool) {
		// Builds one segment per class with its created count, handed-out count and current queue
		// size, then grand totals. Counters are read one at a time, so under concurrent use the
		// figures are not a single consistent snapshot.
		StringBuffer buffer = new StringBuffer();
		buffer.append("0-5K:创建");
		buffer.append(pool.smallCreatedCount.get() + "次 使用:");
		buffer.append(pool.smallReusedCount.get() + " 还有: " + pool.smallQueue.size() + " ");
		buffer.append("5-20K:创建");
		buffer.append(pool.mediumCreatedCount.get() + "次 使用:");
		buffer.append(pool.mediumReusedCount.get() + " 还有: " + pool.mediumQueue.size() + " ");
		buffer.append("20-40K:创建");
		buffer.append(pool.largeCreatedCount.get() + "次 使用:");
		buffer.append(pool.largeReusedCount.get() + " 还有: " + pool.largeQueue.size() + " ");
		buffer.append("文件:创建");
		buffer.append(pool.fileCreatedCount.get() + "次 使用:");
		buffer.append(pool.fileReusedCount.get() + " 还有: " + pool.fileQueue.size() + "释放" + pool.fileReleasedCount.get() + " ");
		buffer.append("40-64K:创建");
		buffer.append(pool.jumboCreatedCount.get() + "次 使用:");
		buffer.append(pool.jumboReusedCount.get() + " 还有: " + pool.jumboQueue.size() + " ");
		long created = pool.smallCreatedCount.get() + pool.mediumCreatedCount.get()
			+ pool.largeCreatedCount.get() + pool.fileCreatedCount.get() + pool.jumboCreatedCount.get();
		long used = pool.smallReusedCount.get() + pool.mediumReusedCount.get()
			+ pool.largeReusedCount.get() + pool.fileReusedCount.get() + pool.jumboReusedCount.get();
		buffer.append("总创建： " + created + " 使用: " + used);
		return buffer.toString();
	}
}
