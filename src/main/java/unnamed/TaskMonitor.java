package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public abstract class TaskMonitor implements Runnable, ResultListener {
	private boolean running = false;
	private ArrayList taskList = new ArrayList();
	private Hashtable lastSeen = new Hashtable();
	private SessionContext session;
	private long randomSeed = 0;
	private String threadName;
	/**
	 * Built with new String so each lock is a distinct object, not the interned literal that other
	 * code could also lock on.
	 */
	private String waitLock = new String("lock");
	private String listLock = new String("lockList");

	public TaskMonitor(SessionContext context, String threadName) {
		this.session = context;
		this.threadName = threadName;
		context.getTransport().addTransferListener(this);
		randomSeed = new Random().nextLong();
		Thread thread = new Thread(this);
		thread.setName(threadName);
		thread.start();
	}
	
	public final SessionContext getSession() {
		return this.session;
	}
	
	@Override
	public final void onPeerResult(PeerInfo peerObj, int aspect, PacketSink sink) {
		// Only aspect 1 with a live sink for a peer already in the task list triggers processing.
		if (aspect != 1) return;
		if (sink == null) return;
		if (!this.taskList.contains(peerObj)) return;

		processTask(peerObj.getPeerId());
	}

	@Override
	public final void onPathResult(String peerId, int aspect, PacketSink sink) {
	}

	private void registerTask(String peerId) {
		// Registers the peer for aspect 1 using this instance's random seed.
		this.session.getTransport().addTaskRecord(peerId, 1, this.randomSeed);
	}

	// 把接收到的PeerInfo任务保存到列表中
	public final void addTask(PeerInfo peerObj) {
		synchronized (listLock) {
			if (taskList.contains(peerObj)) return;

			taskList.add(peerObj);
			registerTask(peerObj.getPeerId());
		}
	}

	// 更新某个任务的最后一次响应时间
	public final void touch(String key) {
		lastSeen.put(key, System.currentTimeMillis());
	}

	// 子类实现该方法，实际中将该方法的调用放在run方法中，每隔一段时间调用一次
	public abstract void processTask(String peerId);

	@Override
	public void run() {
		while (true) {
			// 注册任务通道
			for (int i = 0; i < taskList.size(); i++) {
				PeerInfo peerObj = (PeerInfo) taskList.get(i);
				PacketSink sink = session.lookupByRequest(1, peerObj);
				// 如果连接已经建立
				if (sink != null) {
					Long time = (Long) lastSeen.get(peerObj.getPeerId());
					// A connection not touched for over 120 seconds is reset and re-registered. A
					// peer with no touch recorded yet is processed normally.
					if ((time != null) && (System.currentTimeMillis() - time.longValue() > 120 * 1000L)) {
						DownloadTask dt = (DownloadTask) sink;
						String key = dt.getName().toString();

						TcpSession st = (TcpSession) sink;
						st.close();
						lastSeen.remove(peerObj.getPeerId());

						registerTask(peerObj.getPeerId());
					} else {
						processTask(peerObj.getPeerId());
					}
				} else {// 重新注册
					registerTask(peerObj.getPeerId());
				}
			}

			synchronized (this.waitLock) {
				try {
					// The loop runs about every 30 seconds.
					this.waitLock.wait(30 * 1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
