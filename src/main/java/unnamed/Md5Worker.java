/*
 * Thread that drains FileCache2.pendingRequests, where each request is an Object array holding a
 * file, an expected MD5 string and a listener. It hashes the file with ShareStore.readFileHash.
 * The result is saved to the cache when it matches or no MD5 was given; otherwise the cache gets a
 * mismatch. The listener is then notified, possibly with a null hash. Requests for null or missing
 * files are removed and skipped.
 */
package unnamed;

import java.io.File;

final class Md5Worker extends Thread {
	private FileCache2 queue;
	
	private Md5Worker(final FileCache2 cache, byte marker) {
		queue = cache;
	}
	@Override
	public final void run() {
		while(true) {
			Object request = null;
			synchronized (queue.pendingRequests) {
				if(queue.pendingRequests.isEmpty()) {
					try {
						// Waits at most a minute, so the queue is rechecked even without a notify.
						queue.pendingRequests.wait(60000L);
					} catch (InterruptedException e) {}
				}
				if(queue.pendingRequests.size() > 0)
					request = queue.pendingRequests.remove(0);
			}
			Object[] entry; Object[] hash;
			File file; String md5; FileEventListener listener;
			if(request != null && (file = (File) (entry = (Object[]) request)[0]) != null && file.exists()) {
				md5 = (String) entry[1];
				listener = (FileEventListener) entry[2];
				// While hashing, the file's path is kept as a system property under the MD5 key;
				// it is removed afterwards.
				if(md5 != null)
					System.setProperty(md5, file.getAbsolutePath());
				if((hash = ShareStore.readFileHash(file)) != null && hash[0] != null) {
					if(md5 != null && !md5.equalsIgnoreCase(hash[0].toString())) {
						queue.handleHashMismatch(md5);
						ServerConfig.logNotice((Object) ("测试： 创建md5码出错是: " + hash[0] + " 原MD5：" + md5));
					}else {
						queue.saveFile(file, hash[0].toString(), (byte[]) hash[1]);
						ServerConfig.logNotice((Object) ("测试： 创建的md5码是: " + hash[0] + " 原MD5：" + md5 + "  " + hash[0].equals(md5)));
					}
				}else {
					ServerConfig.logNotice((Object) ("测试： unable create md5: " + hash + " 原MD5：" + md5));
				}
				if(md5 != null)
					System.getProperties().remove(md5);
				if(listener != null)
					listener.onFileEvent(file, md5, hash);
			}
		}
	}
	
	Md5Worker(final FileCache2 cache) {
		this(cache, (byte)0);
	}
}
