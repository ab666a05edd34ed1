/*
 * Load-test task that, at construction, reads a serialized table of shared-file records and a
 * table of hashes from shares.ser. run then starts threadCount ShareTestTask threads, each on a
 * randomly chosen file, and waits until all have finished before it reports statistics. Loading
 * ends the process when the file cannot be read, when either table is null, or when no entries
 * result. shares maps each key to an Object array that holds the file size and, when a hash
 * exists, the hash bytes.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public final class FileShareTask extends VodPerformanceTest {
	private Hashtable<String, Object> shares;

	public FileShareTask(MessageDispatcher2 session) {
		super(session);
		shares = new Hashtable<String, Object>();

		// loadShares runs inside the constructor, so a missing or empty share file ends the
		// process before run can ever be called.
		loadShares();
	}

	private void loadShares() {
		File shareFile = new File("shares.ser");
		Object[] sharedInfo;

		try {
			FileInputStream fis = new FileInputStream(shareFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The two objects are read in this order: first the record table, then the hash table.
			// The file must contain them in that order.
			Hashtable<String, byte[]> sharedFileTable = (Hashtable<String, byte[]>) ois
					.readObject();
			Hashtable<String, byte[]> md5Hashes = (Hashtable<String, byte[]>) ois
					.readObject();
			ois.close();
			fis.close();

			if (sharedFileTable == null || md5Hashes == null) {
				ServerConfig.appendRecord("没有共享文件数据");
				System.exit(0);
			}

			Enumeration<String> e = sharedFileTable.keys();

			while (e.hasMoreElements()) {
				String key = e.nextElement().toString();
				byte[] bins = (byte[]) sharedFileTable.get(key);
				int offset = 0;

				// Record layout: one leading byte that is skipped, NAME_SIZE name bytes, HASH_SIZE
				// hash bytes, SIZE_FIELD_SIZE size bytes, and the path in the remaining bytes.
				byte[] nameBin = new byte[Md5FileInfo.NAME_SIZE];
				System.arraycopy(bins, 1, nameBin, 0, nameBin.length);

				offset += 1 + Md5FileInfo.NAME_SIZE;

				byte[] md5FileHash = new byte[Md5FileInfo.HASH_SIZE];
				System.arraycopy(bins, offset, md5FileHash, 0,
						md5FileHash.length);

				offset += Md5FileInfo.HASH_SIZE;

				byte[] sizeBin = new byte[Md5FileInfo.SIZE_FIELD_SIZE];
				System.arraycopy(bins, offset, sizeBin, 0, sizeBin.length);

				offset += Md5FileInfo.SIZE_FIELD_SIZE;

				long filesize = ByteConverter.bytesToLong(sizeBin);
				byte[] pathBin = new byte[Md5FileInfo.PATH_SIZE];
				// The path takes every remaining byte, so a record whose remainder is longer than
				// PATH_SIZE makes arraycopy throw.
				int pathSize = bins.length - offset;
				System.arraycopy(bins, offset, pathBin, 0, pathSize);

				String pathStr = new String(pathBin);
				pathStr = pathStr.trim();

				File shareFile2 = new File(pathStr);

				// The entry is first stored with only the size, then replaced by a two-element
				// array when md5Hashes has the key. run relies on the array length to tell whether
				// a hash is present.
				sharedInfo = new Object[1];
				sharedInfo[0] = new Long(filesize);
				shares.put(key, sharedInfo);
				byte[] arrayOfByte1;
				if ((arrayOfByte1 = (byte[]) md5Hashes.get(key)) != null) {
					sharedInfo = new Object[2];
					sharedInfo[0] = new Long(filesize);
					sharedInfo[1] = arrayOfByte1;
					shares.put(key, sharedInfo);
				}
			}

			System.err.println("测试的文件 个数：" + shares.size());
			if (shares.size() == 0)
				System.exit(0);

		} catch (IOException e) {
			ServerConfig.appendRecord("没有共享文件数据");
			System.exit(0);
		} catch (ClassNotFoundException e) {
			ServerConfig.appendRecord("没有共享文件数据");
			System.exit(0);
		}
	}

	@Override
	public final void run() {
		long startTime = System.currentTimeMillis();

		System.err.println(" 开始时间是：" + new Date(startTime));
		Object[] keys = null;
		keys = shares.keySet().toArray();
		int shareIndex = 0;

		Random ran = new Random();

		// Narrows the work to keys from startIndex up to but not including endIndex, taken in the
		// Hashtable's iteration order. endIndex must not exceed the number of keys.
		if (startIndex >= 0 && endIndex > startIndex) {
			Object[] tmp = new Object[endIndex - startIndex];
			System.arraycopy(keys, startIndex, tmp, 0, tmp.length);
			keys = tmp;
		}
		for (int t = 0; t < threadCount; t++) {
			if ((shareIndex = ran.nextInt(keys.length)) >= keys.length)
				shareIndex = keys.length - 1;

			Object[] bins = (Object[]) shares.get(keys[shareIndex]);
			int chunkSize = ShareStore.chunkSize;
			// Chunk count is a ceiling division: a size of 2500 with chunkSize 1000 gives 2, then
			// 2000 < 2500 raises it to 3. The long cast keeps the product from overflowing int.
			int totalChunkNumber = (int) (((Long) bins[0]).longValue() / chunkSize);
			if ((long) chunkSize * totalChunkNumber
					< ((Long) bins[0]).longValue())
				totalChunkNumber++;
			String fileName = keys[shareIndex].toString();
			byte[] md5 = bins.length > 1 ? (byte[]) bins[1] : null;

			// Each thread gets its own local port 10000 + t; for example, the third thread uses
			// 10002.
			ShareTestTask task = new ShareTestTask(serverIp, port, localAddress,
					10000 + t, fileName, totalChunkNumber, md5, peerId,
					session, sleepMillis, runtimeMillis, statsCollector,
					session.getConnectionHandler().getHandler());
			Thread thread = new Thread(threadGroup, task);
			thread.start();

		}

		int queriers;
		// Polls every 5 seconds until the thread group has no active threads. Interrupts only
		// shorten a wait.
		do {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}

			queriers = threadGroup.activeCount();
		} while (queriers != 0);

		this.statsCollector.report();
	}
}
