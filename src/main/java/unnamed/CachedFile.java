package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 记录已经打开的文件，如果超过设定的时间或者有文件关闭，则把这个打开的文件描述符放进
 * 缓存池FileCache中
 * Cache entry for an open file; the file is closed only if unused for 10 seconds.
 */
public final class CachedFile implements Runnable {

	long lastAccess;

	String path;

	// 文件的最大长度
	long length;

	// 一个文件资源访问类 ，记录着打开的该资源文件
	RandomAccessFile file;

	FileChannel channel;

	public Future closeTask;

	private String lock;

	// 缓存池
	private FileCache cache;

	public CachedFile(FileCache cache) {

		this.cache = cache;

		this.lastAccess = System.currentTimeMillis();

		this.path = null;

		file = null;

		// A new String instance, not the interned literal, so no other code locks on it.
		lock = new String("lock");

		// 文件的长度
		length = 0;
	}

	/**
	 * Returns a buffer from BufferPool flipped to the bytes read, and does not release it. Returns
	 * null if the entry is closed, the offset reaches length, or reading fails.
	 */
	final ByteBuffer readBlock(int blockNo, int blockSize) {
		synchronized (lock) {
			ByteBuffer bb = null;
			try {
				if (file == null) {
					// error - entry has been released
					return null;
				}
				lastAccess = System.currentTimeMillis();
				// blockSize为每个块的大小，blockNo为块的序号;blockNo*blockSize为读取的起始位置
				long seekpos = (long) blockNo * (long) blockSize;
				// Offsets are long. For example, block 40000 of 65536 bytes is 2621440000, which
				// is beyond int range.
				if (seekpos >= length)
					return null;
				bb = BufferPool.acquire(blockSize);
				// 按照blockNo块来读文件
				int read = channel.read(bb, seekpos);
				// -1 means end of file. A short read still returns the partial data.
				if (read == -1) {
					BufferPool.release(bb);
					return null;
				}
				bb.flip();
				return bb;
			} catch (FileNotFoundException e) {
				lastAccess = Long.MIN_VALUE;
				if (bb != null)
					BufferPool.release(bb);
			} catch (IOException e) {
				// mark this entry as invalid
				lastAccess = Long.MIN_VALUE;
				if (bb != null)
					BufferPool.release(bb);
			}
			return null;
		}
	}

	/**
	 * Expiry task run by cache.scheduler. If used within the last 10 seconds it schedules itself
	 * again. Otherwise it closes the file and offers the entry to cache.pool.
	 */
	@Override
	public final void run() {
		// remove it from map
		cache.entries.remove(path);
		// The entry leaves cache.entries on every run, including runs that reschedule it.
		if (path == null)
			return;
		// For example, a last access 4000 ms ago gives 4000 < 10000, so another check follows in
		// 10 seconds.
		if (System.currentTimeMillis() - lastAccess < 10000) {
			// not expired yet, schedule for another check
			// 重新指定任务---closeTask
			closeTask = cache.scheduler.schedule(this, 10, TimeUnit.SECONDS);
			return;
		}

		if (closeTask != null) {
			closeTask.cancel(false);
			closeTask = null;
		}
		// otherwise, it can be used by others
		path = null;

	
		try {
			file.close();
			file = null;
		} catch (IOException e) {
		}
		// the entry has been expired, return it to pool
		cache.pool.offer(this);
	}

	@Override
	public final String toString() {
		return "file:" + path + " 文件是否打开： " + (file != null);
	}

	/**
	 * Opens path read-only and records its length and channel. If opening fails, path is still set
	 * but file keeps its previous value, so readBlock may return null.
	 */
	final void init(String path) {
		CachedFile entry = this;
		try {
			entry.path = path;
			entry.file = new RandomAccessFile(path, "r");
			entry.length = entry.file.length();
			entry.channel = entry.file.getChannel();
			entry.lastAccess = System.currentTimeMillis();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
}
