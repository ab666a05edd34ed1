package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 传输控制类
 * 
 */
public final class DownloadManager {
	/**
	 * One transfer task per MD5 (key MD5, value DistributeTask), however many requesters want that
	 * file. A task stays here until removeTask is called, even after finish().
	 */
	private Hashtable activeLoaders = new Hashtable();
	
	// 请求列表，元素为StringListEntry
	private ArrayList pendingRequests = new ArrayList();
	
	// key = md5, value = String[] {path, destPath, isCreateDir}
	Hashtable fileInfos = new Hashtable();
	
	// 属主
	MessageDispatcher2 context;

	// 应用标识
	private String appKey;

	// 进度信息回调
	private ProgressListener callback;

	// 文件缓存
	FileCache2 storage;
	
	// 是否打开分发调试信息
	boolean debugEnabled = false;
	
	/**
	 * Holds Object[] {message, receiver id} pairs. Because enqueue uses offer(), a message is
	 * dropped rather than waited on when 300 are already queued.
	 */
	ArrayBlockingQueue messageQueue = new ArrayBlockingQueue(300);

	/***
	 * 创建文件传输管理实体
	 * 
	 * @param context
	 *            通信引擎对象
	 * @param callback
	 *            分发进度回调引口
	 * @param cache
	 *            文件缓存实现
	 */
	public DownloadManager(MessageDispatcher2 context, ProgressListener callback, FileCache2 cache) {
		this.context = context;
		// Read once. If it is null, every reply builder returns null, so no reply of any kind is
		// queued.
		this.appKey = (String) context.getContext().getId();
		this.callback = callback;
		this.storage = cache;
		
		// Debug output is on only when the property equals "true", ignoring case; anything else or
		// a missing value leaves it off.
		String ms = ServerConfig.getProperty(ServerConfig.discMsKey);
		if (ms != null && ms.equalsIgnoreCase("true"))
			debugEnabled = true;
		
		// Started last, so every field is assigned before the thread gets this instance.
		SendThread thread = new SendThread(this);
		thread.start();
	}
	
	/**
	 * 开始下载一组文件
	 * 
	 * @param request 文件下载消息
	 */
	public final void processDownloadMessage(Message request) {
		DistributeAttribute attr = (DistributeAttribute)request.getAttribute('\u8075');
		String id = request.getSourceId();
		String[] md5s = attr.getMd5s();
		String[][] addresses = attr.getAddresses();
		String[] filenames = attr.getFilenames();
		String kind = attr.getDistributor();
		long[] sizes = attr.getSizes();
		String taskNum = attr.getTaskNum();
		String path = attr.getPath();
		boolean isCreateDir = attr.isCreateDir();
		String md5 = null;
		
		Vector peersList = new Vector();
		// Each address is {peer id, "ip:port"}. Entries whose id equals ServerConfig.emptyValue
		// are left out.
		for (int i = 0; i < addresses.length; i++) {
			String[] addr = addresses[i];
			if (addr[0].equals(ServerConfig.emptyValue))
				continue;

			peersList.add(addresses[i]);
		}
		
		String[][] peers = new String[peersList.size()][];
		peersList.copyInto(peers);
		
		Vector m = new Vector();
		for (int i = 0; i < peers.length; i++) {
			String[] peer = peers[i];
			int index = peer[1].indexOf(":");
			if (index < 0)
				continue;
			
			String ip = peer[1].substring(0, index);
			String portV = peer[1].substring(index + 1);
			int port = 0;
			try {
				port = Integer.parseInt(portV);
			} catch (NumberFormatException e) {
				continue;
			}
			m.add(peer[0]);
			PeerInfo peerInfo = ServerConfig.createPeer(peer[0], ip, port);
			this.context.getConnectionHandler().getConfig().addPeer(peerInfo);
		}
		String[] peerIdentifieres = new String[m.size()];
		m.copyInto(peerIdentifieres);

		// 本地已缓存、可直接交付的文件
		Hashtable deliverList = new Hashtable();

		// md5s, filenames and sizes are parallel arrays read by the same index.
		for (int i = 0; i < md5s.length; i++) {
			md5 = md5s[i];
			String destPath = filenames[i];
			Md5FileInfo info = LocalFileStore.createRecord(".dat", md5, Long.toString(sizes[i]), null, peerIdentifieres);
			StringListEntry entry = new StringListEntry(this);
			entry.key = md5;
			entry.kind = kind;
			entry.label = id;

			// A repeated request adds its task number to the existing entry instead of queuing a
			// second entry.
			synchronized (pendingRequests) {
				if (pendingRequests.contains(entry)) {
					int index = pendingRequests.indexOf(entry);
					StringListEntry oldEntry = (StringListEntry) pendingRequests.get(index);
					oldEntry.addValue(taskNum);
				} else {
					entry.addValue(taskNum);
					pendingRequests.add(entry);
				}
			}
			
			// Overwritten on every request, so the last request's path and name are used when the
			// file completes.
			this.fileInfos.put(md5, new String[]{path, destPath, Boolean.toString(isCreateDir)});

			// A transfer for this MD5 is already running. The new requester is already in
			// pendingRequests and is notified when that transfer ends.
			if (activeLoaders.containsKey(md5))
				continue;

			// A cached file is delivered after the loop. deliverList keeps one file per MD5, so a
			// repeated MD5 in one message is delivered only once.
			File dest = storage.resolveStoredFile(md5);
			if (dest != null) {
				if (!deliverList.containsKey(md5))
					deliverList.put(md5, dest);
				
				continue;
			} else {
				Context ctx = new Context(info, peerIdentifieres, AbstractDownloadTask.MODE_B);
				
				DistributeTask dtask = new DistributeTask(ctx, this.context, this.callback, id);
				// When hasDiskSpace() returns false, status 5 is reported and no task is started or
				// recorded.
				if (!dtask.hasDiskSpace()) {
					reportError(md5, 5);
					continue;
				}
				activeLoaders.put(md5, dtask);
				dtask.startUpload();
			}
		}

		// Delivered only after every entry is registered, so one call notifies every pending
		// request for that MD5.
		Object[] millis = deliverList.keySet().toArray();
		for (int i = 0; i < millis.length; i++) {
			File di = (File) deliverList.get(millis[i]);
			deliverFile(millis[i].toString(), di);
		}
	}
	
	/**
	 * 取消下载
	 * 
	 * @param key 传给所有传输任务的取消标识
	 */
	public final void cancelTask(String key) {
		// Every active task receives the key; each task decides whether the key applies to it.
		Enumeration enu = activeLoaders.keys();
		
		while (enu.hasMoreElements()) {
			String md5 = (String)enu.nextElement();
			DistributeTask task = (DistributeTask)activeLoaders.get(md5);
			task.cancel(key);
		}
	}

	/**
	 * 查找请求方发送请求文件队列中的转发请求，通知用户获得了请求的文件
	 * 
	 * @param md5 文件的MD5码<code>String</code>
	 * @param file 文件<code>File</code>对象
	 */
	private void deliverFile(String md5, File file) {
		// Iterates over a snapshot, so the request list may change while replies are built.
		Object[] list = snapshotRequests();
		Message msg;
		for (int i = 0; i < list.length; i++) {
			StringListEntry entry = (StringListEntry) list[i];
			if (!entry.key.equals(md5))
				continue;

			msg = sendTextRequest(entry.label, file.getAbsolutePath(), md5, entry.values);
			// A null reply, from a missing appKey or id or a factory failure, skips only that
			// requester.
			if (msg == null)
				continue;

			enqueue(msg, entry.label);
		}
	}

	/**
	 * 查找请求方发送请求文件队列中的转发请求，通知用户该文件的处理状态
	 * 
	 * @param md5 文件的MD5码
	 * @param value 状态码
	 */
	final void reportError(String md5, int value) {
		// Also carries non-error statuses: 4 after a successful completion, 7 when paused, 8 when
		// resumed.
		Object[] requests = snapshotRequests();
		Message msg;

		for (int i = 0; i < requests.length; i++) {
			StringListEntry entry = (StringListEntry) requests[i];
			if (!entry.key.equals(md5))
				continue;

			msg = sendErrorRequest(entry.label, value, md5, entry.values);
			if (msg == null)
				continue;

			enqueue(msg, entry.label);
		}
	}

	/***
	 * 向用户回复该请求文件有错误发生的消息响应
	 * 
	 * @param id
	 *            接收者标识
	 * @param error
	 *            错误类型
	 * @param md5
	 *            文件的MD5码
	 * @param tasks
	 *            任务号
	 */
	private Message sendErrorRequest(String id, int error, String md5, String[] tasks) {
		Message msg;

		try {
			String ns = appKey;
			if (ns == null || id == null)
				throw new NullFieldException();
			
			DistributeResponseMessage resp = new DistributeResponseMessage();
			
			// 发送前添加属性
			resp.addAttribute(new DistributeResponseAttribute(md5, (char)error, tasks));
			
			UniqueId ctx = UniqueId.create();
			msg = (DistributeResponseMessage) StunMessageFactory.build(ns, id, resp);
			((DistributeResponseMessage)msg).setTransactionId(ctx.getBytes());
		} catch (AppException e) {
			return null;
		}

		return msg;
	}

	/***
	 * 通知请求方此次分发请求对应的文件临时存储地址，以便请求方能够打开该文件。
	 * 
	 * @param id
	 *            接收者标识
	 * @param filename
	 *            已获取到的文件的存储地址
	 * @param md5
	 *            文件的MD5码
	 * @param tasks
	 *            任务号
	 */
	private Message sendTextRequest(String id, String filename, String md5, String[] tasks) {
		// 回复分发请求响应
		Message respReq;
		try {
			String ns = appKey;
			if (ns == null || id == null)
				throw new NullFieldException();
			
			// 发送信息的属性
			DistributeResponseMessage resp = new DistributeResponseMessage();
			resp.addAttribute(new DistributeResponseAttribute(md5, filename, tasks));
			
			UniqueId ctx = UniqueId.create();
			
			respReq = (DistributeResponseMessage) StunMessageFactory.build(ns, id, resp);
			((DistributeResponseMessage)respReq).setTransactionId(ctx.getBytes());
		} catch (AppException e) {
			return null;
		}

		return respReq;
	}

	private Message sendProgressRequest(String id, HashMap report) {
		try {
			String ns = appKey;
			if (ns == null || id == null)
				throw new NullFieldException();
			
			// 发送信息的属性
			DistributeStateResponse respReq = new DistributeStateResponse();
			DistributeStateAttribute attr = new DistributeStateAttribute(report);
			respReq.addAttribute(attr);
			
			UniqueId ctx = UniqueId.create();
			
			Message msg = (DistributeStateResponse) StunMessageFactory.build(ns, id, respReq);
			((DistributeStateResponse)msg).setTransactionId(ctx.getBytes());
			
			return msg;
		} catch (AppException e) {
			return null;
		}
	}

	/***
	 * 添加消息到发送队列
	 * 
	 * @param msg
	 *            待发送消息
	 * @param arg
	 *            接受者标识
	 */
	private void enqueue(Message msg, String arg) {
		this.messageQueue.offer(new Object[] {msg, arg});
	}

	private Object[] snapshotRequests() {
		synchronized (pendingRequests) {
			return pendingRequests.toArray();
		}
	}

	/**
	 * 分发队列中移除分发请求 请求属性：DistributeStopAttribute
	 * 
	 * @param msg 分发停止消息
	 */
	public final void removeRequest(Message msg) {
		// Task numbers in the matching entries are removed for each listed MD5. An entry matches
		// only when its MD5, kind and requester id all agree.
		DistributeStopAttribute attr = (DistributeStopAttribute)msg.getAttribute('\u8077');
		String id = msg.getSourceId();
		
		String[] md5s = attr.getNames();
		String distributor = attr.getTitle();
		String taskNum = attr.getValue();
		
		for (int i = 0; i < md5s.length; i++) {
			String md5 = md5s[i];
			String[] task = null;
			StringListEntry entry = null;

			Object[] objs = snapshotRequests();
			for (int j = 0; j < objs.length; j++) {
				entry = (StringListEntry) objs[j];
				if (!entry.key.equals(md5))
					continue;

				if (!entry.kind.equals(distributor))
					continue;
				
				if (!entry.label.equals(id))
					continue;

				task = entry.values;
				Vector containTs = new Vector();
				for (int k = 0; k < task.length; k++) {
					if (task[k].equals(taskNum))
						continue;

					containTs.add(task[k]);
				}

				// An entry with no task numbers left is dropped; otherwise it is put back at the
				// end of the list with the remaining numbers.
				synchronized (pendingRequests) {
					if (containTs.size() == 0) {
						pendingRequests.remove(entry);
					} else {
						pendingRequests.remove(entry);
						
						String[] containTsArray = new String[containTs.size()];
						containTs.copyInto(containTsArray);
						entry.values = containTsArray;
						pendingRequests.add(entry);
					}
				}
			}

			// 没有其他请求使用该文件时结束传输任务
			Object[] reqs = snapshotRequests();
			boolean exist = false;
			for (int j = 0; j < reqs.length; j++) {
				StringListEntry ent = (StringListEntry) reqs[j];
				if (!ent.key.equals(md5))
					continue;

				exist = true;
				break;
			}

			if (exist)
				continue;
			
			// Finished only when no requester still wants the file. The task stays in
			// activeLoaders until removeTask is called.
			DistributeTask task1 = (DistributeTask)activeLoaders.get(md5);
			if (task1 != null)
				task1.close();
		}
	}
	
	/**
	 * 删除任务
	 * 
	 * @param md5 文件MD5码
	 */
	public final void removeTask(String md5) {
		activeLoaders.remove(md5);
	}

	/**
	 * 复制文件
	 * 
	 * @param shareFile 源文件
	 * @param dest 目标文件
	 */
	private static boolean copyFile(File shareFile, File dest) {
		RandomAccessFile in = null;
		RandomAccessFile out = null;
		try {
			in = new RandomAccessFile(shareFile, "r");
			out = new RandomAccessFile(dest, "rw");

			// Copies in 64 KiB chunks, with the chunk count rounded up. For example, 150000 bytes
			// takes 3 reads: 65536, 65536 and 18928.
			int length = 65536;
			
			int readTimes = (int) (in.length() / length);
			if (readTimes * length < in.length())
				readTimes++;

			for (int i = 0; i < readTimes; i++) {
				byte[] b = new byte[length];
				int count = in.read(b);
				// A short read is trimmed so that exactly the bytes read are written.
				if (count != length) {
					byte[] temp = new byte[count];
					
					System.arraycopy(b, 0, temp, 0, temp.length);
					b = temp;
				}
				out.write(b);
			}
			
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();

			} catch (IOException e1) {
			}
			return false;
		} catch (IOException e) {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();

			} catch (IOException e1) {
			}
			return false;
		} finally {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();

			} catch (IOException e) {
			}
		}
		
		return true;
	}

	/**
	 * 判断文件是否位于指定目录之下
	 * 
	 * @param base 目录
	 * @param file 文件
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			// The trailing separator keeps "/data/a" from matching "/data/ab/x". Canonical paths
			// resolve ".." and links before the comparison.
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	// 主动向请求该文件的IP发送最新的过程信息
	// key:md5 percent:百分比
	public final void reportPercent(String key, int percent) {
		Object[] reqs = snapshotRequests();
		for (int i = 0; i < reqs.length; i++) {
			StringListEntry entry = (StringListEntry) reqs[i];
			if (!entry.key.equals(key))
				continue;

			HashMap report = new HashMap();
			report.put("md5", key);
			report.put("percent", percent);
			report.put("taskNum", entry.values);

			Message msg = sendProgressRequest(entry.label, report);
			if (msg == null)
				continue;

			enqueue(msg, entry.label);
		}
	}

	// 向请求该文件的IP发送两个数值
	// key:md5 byteCount、fileSize:以"effect"发送的数值
	public final void reportEffect(String key, long byteCount, long fileSize) {
		Object[] reqs = snapshotRequests();
		for (int i = 0; i < reqs.length; i++) {
			StringListEntry entry = (StringListEntry) reqs[i];
			if (!entry.key.equals(key))
				continue;

			HashMap report = new HashMap();
			report.put("md5", key);
			report.put("effect", new long[] { byteCount, fileSize });
			report.put("taskNum", entry.values);

			Message msg = sendProgressRequest(entry.label, report);
			if (msg == null)
				continue;

			enqueue(msg, entry.label);
		}
	}

	// 下载暂停
	public final void reportPaused(String key) {
		reportError(key, 7);
	}

	// 下载恢复
	public final void reportResumed(String key) {
		reportError(key, 8);
	}

	// 在后台线程中处理已下载完成的文件
	public final void startTask(File file, String md5, Object[] params) {
		// A file with no fileInfos record (no request ever registered its MD5) is ignored.
		Object obj = this.fileInfos.get(md5);
		if (obj == null)
			return;

		new Md5CreateThread(this, file, md5, params).start();
	}

	/**
	 * 校验下载的文件，移动到目标位置并存入缓存，然后把结果通知请求方
	 * 
	 * @param manager 传输管理实体
	 * @param delivery 下载完成的文件信息
	 * @param params params[0]为MD5码，params[1]为缓存数据
	 */
	static void completeDownload(DownloadManager manager, FileTask delivery, Object[] params) {
		File file = delivery.file;
		String md5 = delivery.md5;
		String path = delivery.path;
		String fileName = delivery.fileName;
		boolean createDir = delivery.createDir;

		// A missing checksum, or one that differs from the expected MD5 (compared
		// case-insensitively), deletes the download and reports status 0.
		if (params == null || params[0] == null) {
			file.delete();
			manager.reportError(md5, 0);
			return;
		}

		if (!md5.equalsIgnoreCase(params[0].toString())) {
			file.delete();
			manager.reportError(md5, 0);
			return;
		}

		// With createDir set, subdirectories in fileName are kept: path "/d" and name "a/b.mp4"
		// give /d/a/b.mp4. Without it, only the last name is used: /d/b.mp4.
		File target = new File(path + "/" + fileName);
		String name = target.getName();
		File parent;
		if (createDir)
			parent = target.getParentFile();
		else
			parent = new File(path);

		File dest = new File(parent, name);
		// Rejects a destination that resolves outside path, for example a name containing "../".
		// Reports status 1.
		if (!isWithin(new File(path + "/"), dest)) {
			manager.reportError(md5, 1);
			return;
		}

		if (!parent.exists() && !parent.mkdirs()) {
			manager.reportError(md5, 1);
			return;
		}

		// renameTo can fail, for example across file systems, so a copy is tried next.
		boolean moved = file.renameTo(dest);
		if (!moved)
			moved = copyFile(file, dest);

		// The destination is deleted so a partial copy is not left behind.
		if (!moved) {
			dest.delete();
			manager.reportError(md5, 2);
			return;
		}

		// A store failure removes the moved file and reports status 3.
		Md5FileInfo info = manager.storage.storeFile(dest, params[0].toString(), (byte[]) params[1]);
		if (info == null) {
			dest.delete();
			manager.reportError(md5, 3);
			return;
		}

		// After a rename the source no longer exists; after a copy this removes the original.
		// Status 4 signals success.
		file.delete();
		manager.reportError(md5, 4);

		if (manager.debugEnabled)
			ServerConfig.logDebug("distributed " + md5 + " -> " + dest.getAbsolutePath());
	}
}
