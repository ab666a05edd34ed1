/*
 * Loads a table of shared files from shares.ser, then splits it across worker threads for a test
 * run. The constructor reads two serialized Hashtables keyed alike, one of record bytes and one of
 * hashes. For each key it keeps the file size, or a size-and-hash pair. The process exits when
 * that data is missing, unreadable or empty. run() turns sizes into chunk counts, hands contiguous
 * groups to ShareTestWorker threads in threadGroup, waits for them, and reports statistics.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ShareLoader extends VodPerformanceTest {
	/**
	 * Maps each key to a Long size, or to Object[] {size, hash bytes} when shares.ser also held a
	 * hash for that key.
	 */
	private Hashtable shares;
	
	public ShareLoader(final MessageDispatcher2 dispatcher1) {
		super(dispatcher1);
		shares = new Hashtable();
		loadShares();
	}
	
	private void loadShares() {
		File f = new File("shares.ser");
		
		try {
			FileInputStream is = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(is);
			Hashtable records = (Hashtable) ois.readObject();
			Hashtable hashes = (Hashtable) ois.readObject();
			ois.close();
			is.close();
			
			if(records == null || hashes == null) { 
				ServerConfig.appendRecord("没有共享文件数据"); System.exit(0); 
			} 
			for(Enumeration enumeration = records.keys(); enumeration.hasMoreElements();) {
				String s = enumeration.nextElement().toString();
				byte[] record = (byte[]) records.get(s);
				// Record layout: one leading byte skipped, then fixed-width name, hash and size
				// fields, then the path in the remaining bytes, which must fit PATH_SIZE or
				// arraycopy throws.
				byte nameBytes[] = new byte[Md5FileInfo.NAME_SIZE];
				System.arraycopy(record, 1, nameBytes, 0, nameBytes.length);
				int i = 1 + Md5FileInfo.NAME_SIZE;
				byte hashBytes[] = new byte[Md5FileInfo.HASH_SIZE];
				System.arraycopy(record, i, hashBytes, 0, hashBytes.length);
				i += Md5FileInfo.HASH_SIZE;
				byte sizeBytes[] = new byte[Md5FileInfo.SIZE_FIELD_SIZE];
				System.arraycopy(record, i, sizeBytes, 0, sizeBytes.length);
				i += Md5FileInfo.SIZE_FIELD_SIZE;
				long size = ByteConverter.bytesToLong(sizeBytes);
				byte pathBytes[] = new byte[Md5FileInfo.PATH_SIZE];
				System.arraycopy(record, i, pathBytes, 0, record.length - i);
				String s1 = new String(pathBytes);
				s1 = s1.trim();
				new File(s1);
				Long val = size;
				shares.put(s, val);
				byte[] hashData;
				if((hashData = (byte[]) hashes.get(s)) != null)
					shares.put(s, new Object[] {val, hashData});
			}
			System.err.println("测试的文件 个数：" + shares.size());
			if(shares.size() == 0)
				System.exit(0);
		} catch (IOException e) {
			ServerConfig.appendRecord("没有共享文件数据"); System.exit(0); 
		}catch(ClassNotFoundException ex) {
			ServerConfig.appendRecord("没有共享文件数据"); System.exit(0); 
		}
		
	}
	
	@Override
	public final void run() {
		long start = System.currentTimeMillis();
		System.err.println(" 开始时间是：" + new Date(start));
		Object[] keys = shares.keySet().toArray();
		
		// Optional slice [startIndex, endIndex) of the keys. Hashtable gives no fixed key order,
		// so which files a slice picks is not stable.
		if ((this.startIndex >= 0) && (this.endIndex > this.startIndex)) {
			Object[] range = new Object[this.endIndex - this.startIndex];
			System.arraycopy(keys, this.startIndex, range, 0, range.length);
			keys = range;
		}
		String[] names = new String[keys.length];
		int[] chunkCounts = new int[keys.length];
		for (int j = 0; j < keys.length; j++) {
			names[j] = keys[j].toString();
			Object entry = shares.get(keys[j]);
			int chunkSize = ShareStore.chunkSize;
			long size = ((Long) (entry instanceof Object[] ? ((Object[]) entry)[0] : entry)).longValue();
			// Chunk counts round up: size 10 with chunkSize 4 gives 2, and since 8 < 10 one more
			// is added, for 3.
			int chunks = (int) (size / chunkSize);
			if ((long) chunkSize * chunks < size)
				chunks++;
			chunkCounts[j] = chunks;
		}
		// The first names.length % threadCount threads get one extra name, so 10 names over 3
		// threads give groups of 4, 3 and 3. threadCount must be non-zero.
		int perThread = names.length / this.threadCount;
		int offset = 0;
		for (int t = 0; t < this.threadCount; t++) {
			int count = perThread + (t < names.length % this.threadCount ? 1 : 0);
			String[] groupNames = new String[count];
			int[] groupCounts = new int[count];
			for (int n = 0; n < groupNames.length; n++) {
				groupNames[n] = names[(n + offset)];
				groupCounts[n] = chunkCounts[(n + offset)];
			}
			offset += count;
			ShareTestWorker worker = new ShareTestWorker(groupNames, groupCounts, this.sleepMillis, this.runtimeMillis, this.statsCollector, t + 10000);
			Thread thread = new Thread(this.threadGroup, worker);
			thread.start();
		}
		// Every five seconds the peerid system property is reloaded from p.txt, until no thread in
		// the group is active.
		do {
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
			}
			try {
				File f = new File("p.txt");
      
				FileInputStream is = new FileInputStream(f);
      
				try {
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					String s = new String(buffer);
					System.setProperty("peerid", s);
				} finally {
					is.close();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		} while (this.threadGroup.activeCount() != 0);
		this.statsCollector.report();
	}
}
