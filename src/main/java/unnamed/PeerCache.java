/*
 * Keeps peers by id, with a second map holding each id's last activity time in milliseconds. The
 * constructor sizes a bounded send queue from configuration and starts two threads that are handed
 * this cache. removeExpired purges ids idle past expiry from both maps and reports each one to the
 * listener, so setListener must be called before any entry can expire.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class PeerCache {

	/**
	 * Idle limit in milliseconds used by removeExpired; 600000 ms is ten minutes.
	 */
	static long expiry = 600000;
	ConcurrentHashMap peers = new ConcurrentHashMap(200, 1);
	/**
	 * Maps a peer id to the Long time of its last load, store or touch.
	 */
	ConcurrentHashMap lastActive = new ConcurrentHashMap(200, 1);
	ArrayBlockingQueue sendQueue = null;
	ResourceCache listener;
	/**
	 * Holds the ids that removeExpired never drops; addExempt adds each id only once.
	 */
	ArrayList exemptNames = new ArrayList();
	private AtomicInteger dropCount = new AtomicInteger();

	public PeerCache() {

		String len = ServerConfig
				.getProperty(ServerConfig.srcQuoteSizeKey);
		// Queue capacity defaults to 5000 when the property is absent; a non-numeric value makes
		// parseInt throw out of the constructor.
		int bufferLen = 5000;
		if (len != null) {
			bufferLen = Integer.parseInt(len);
		}
		//数组的阻塞队列
		sendQueue = new ArrayBlockingQueue(bufferLen);
		QueueWorkerThread qThread = new QueueWorkerThread(this);
		qThread.start();
		CheckPeerLiveThread cThread = new CheckPeerLiveThread(this);
		cThread.start();
	}

	protected final void addExempt(String exid) {
		if (!exemptNames.contains(exid))
			exemptNames.add(exid);
	}

	protected final void setListener(ResourceCache rCache) {
		listener = rCache;
	}

	// 加入peers
	protected final void loadPeers(HashMap peers) {
		// The parameter hides the field; each byte value becomes a PeerInfo that replaces any peer
		// with the same id and is stamped with the current time.
		PeerInfo peer = null;
		Iterator it = peers.keySet().iterator();
		String peerId;
		byte[] host;
		while (it.hasNext()) {
			peerId = it.next().toString();
			host = (byte[]) peers.get(peerId);
			peer = new PeerInfo(host);
			// 加入peers 加入在线数 当前时间
			this.peers.put(peerId, peer);
			lastActive.put(peerId, System.currentTimeMillis());
		}
	}

	// 把peer加入发送队列
	protected final void enqueue(PeerInfo peer) {

		// offer never blocks; when the queue is full the peer is dropped and only counted. A new
		// peer taken is found at once (a connection may be asked for next); the worker files it.
		if (sendQueue.offer(peer)) {
			peers.putIfAbsent(peer.getPeerId(), peer);
		} else {
			dropCount.incrementAndGet();
			long count = dropCount.longValue();
			if (count % 1000 == 0) {
				ServerConfig
						.logInfo("测试:队列full 加不进PEER "
								+ sendQueue.size() + "  "
								+ count + " 在线: "
								+ lastActive.size() + " 点数： " + peers.size());
			}
		}
	}

	// 检验后touch
	protected final void touch(String peerId) {
		// The time is refreshed only when sendQueue holds an element equal to peerId; otherwise
		// the call does nothing.
		if (!sendQueue.contains(peerId))
			return;
		lastActive.put(peerId, System.currentTimeMillis());
	}

	// 加入peer
	protected final void store(PeerInfo pinfo) {
		// Replaces any PeerInfo already filed under this id, unlike enqueue's putIfAbsent.
		lastActive.put(pinfo.getPeerId(), System.currentTimeMillis());

		// put已经有的peer会删除旧的，加入新的
		peers.put(pinfo.getPeerId(), pinfo);
	}

	// 主要查找的函数 与getPeer(String)
	protected final ArrayList search(String key, String value, int returnValue) {
		// 正则表达式的模板
		Pattern ppp = Pattern.compile(value);
		// Distinct non-null matchName results are kept; an invalid regex in value makes compile
		// throw PatternSyntaxException.
		ArrayList var = new ArrayList();
		PeerInfo peer = null;
		int returnedCount = 0;
		for (Enumeration pe = peers.keys(); pe.hasMoreElements();) {

			PeerInfo matched;
			// pe.nextElement()是KEY
			peer = (PeerInfo) peers.get(pe.nextElement());
			matched = peer.matchName(ppp, key);
			if (matched != null && !var.contains(matched)) {
				// 不重复的加入
				var.add(matched);
				// The limit is checked after every peer, so a returnValue of 0 or less ends the
				// scan after the first peer with at most one result.
				returnedCount++;
			}
			// 返回参数中的数
			if (returnedCount >= returnValue)
				break;
		}
		return var;
	}

	// 查找单一的PEER
	protected final PeerInfo getPeer(String key) {
		return (PeerInfo) peers.get(key);
	}

	protected final HashMap snapshot() {
		HashMap snapshot = new HashMap(100);
		for (Enumeration enum1 = peers.keys(); enum1.hasMoreElements();) {
			Object key = enum1.nextElement();
			PeerInfo pinf = (PeerInfo) peers.get(key);
			snapshot.put(key, pinf.toBytes());
		}
		return snapshot;
	}

	// 查找类似的peer
	protected final ArrayList findSimilar(Object obj[], PeerInfo peer, int returnCount) {

		ArrayList ret = new ArrayList();
		int count = 0;
		// Ids that are not cached are skipped, and ISP and city are compared ignoring case; a
		// returnCount of 0 or less stops after the first id.
		for (int i = 0; i < obj.length; i++) {
			PeerInfo p = (PeerInfo) peers.get(obj[i]);

			if (p != null && p.getIsp().equalsIgnoreCase(peer.getIsp())
					&& p.getCity().equalsIgnoreCase(peer.getCity())) {
				count++;
				ret.add(p.toBytes());
			}
			if (count >= returnCount)
				break;
		}
		return ret;
	}

	// 估算的占用大小
	protected final void appendStats(StringBuffer sb) {

		// Rough memory estimate of 74 bytes per online id and 238 per cached peer; for example,
		// 1000 online ids report 74000.
		int connSize = lastActive.size();
		long size = connSize * 74;
		sb
				.append("在线PEER数：" + connSize
						+ " 大小: " + Long.toString(size));
		sb.append("\n");
		connSize = peers.size();
		size = connSize * 238;
		sb
				.append("缓存的PEER数：" + connSize
						+ " 大小: " + Long.toString(size));
		sb.append("\n");
	}

	// 移除超时未活动的peer
	static void removeExpired(PeerCache cache) {
		LinkedList expired = null;
		try {
			Iterator it = cache.lastActive.keySet().iterator();
			expired = new LinkedList();
			while (it.hasNext()) {
				Object key = it.next();
				// An id expires when more than expiry ms have passed since its last activity, for
				// example 700000 ms idle against 600000, unless it equals ServerConfig.emptyValue
				// or is exempt.
				if (System.currentTimeMillis() - (Long) cache.lastActive.get(key) > expiry
						&& !ServerConfig.emptyValue.equals(key.toString())
						&& !cache.exemptNames.contains(key.toString())) {
					expired.add(key);
				}
			}
		} catch (Exception e) {
		}
		// Ids are gathered first and removed here; each one leaves both maps and is passed to
		// listener.removeEntry.
		for (int i = 0; i < expired.size(); i++) {
			String peerId = expired.get(i).toString();
			cache.lastActive.remove(peerId);
			cache.peers.remove(peerId);
			cache.listener.removeEntry(peerId);
		}
	}

}
