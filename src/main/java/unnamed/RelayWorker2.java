/*
 * Worker that relays connection requests and resource lists between peers through the packet sinks
 * of a SessionContext. Its constructor starts a thread named Relay that takes tasks queued by
 * enqueue. For each task it sends a timed request to sink 2, then to every named network peer
 * reachable through a kind-0 sink. Finally it sends over the secondary channel to each offline
 * peer and relay not already reached. The handle methods take incoming messages and pass derived
 * requests to the kind 1 and kind 0 sinks looked up for the relevant peer id.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>Description: 请求转发工作线程</p>
 */
public final class RelayWorker2
	implements Runnable {
	private boolean stopRequested = false;
	/**
	 * Shared queue of RelayTask entries. Every access locks this list, which is also the monitor
	 * used for wait and notify.
	 */
	private ArrayList pending = new ArrayList(); //挂起等待的操作
	private SessionContext config;
	private RelayService manager;

	/**
	 * 线程创建函数
	 * @param info RelayService
	 */
	public RelayWorker2(RelayService info) {
		new Hashtable();
		new Hashtable();
		manager = info;
		config = info.getSessionContext();
		// The thread starts inside the constructor, so manager and config must be assigned before
		// this point.
		Thread t = new Thread(this, "Relay");
		t.start();
	}

	/**
	 * 添加一个转发任务
	 * @param address PeerInfo
	 * @param i int
	 */
	public final void enqueue(PeerInfo address, int i) {
		RelayTask task = new RelayTask(this);
		task.peer = address;
		task.type = i;
		synchronized (pending) {
			pending.add(task);
			// notify wakes the worker if it is waiting on an empty queue.
			pending.notify();
		}
	}

	/**
	 * 这里是线程运行函数
	 */
	@Override
	public final void run() {
		while (true) {
			RelayTask task = null;
			synchronized (pending) {
				if (pending.isEmpty()) {
					try {
						// Waits at most 20 seconds. A timeout or interrupt just loops back and
						// rechecks the queue.
						pending.wait(20000L);
					}
					catch (InterruptedException ex2) {
					}
				}
				if (pending.size() > 0) {
					// Takes the oldest task first. The whole relay pass below runs while still
					// holding the lock, so enqueue blocks until the pass finishes.
					task = (RelayTask)pending.remove(0);
					PeerInfo dest1 = task.peer;
					String id1 = config.getHandlerKey();
					Message msg1 = null;
					try {
						msg1 = StunMessageFactory.createTimedRequest(dest1, id1,
							config.getHandlerState().getId(), task.type);
					}
					catch (AppException ex3) {
					}
					// The first copy goes to the sink looked up with 2 and no id.
					forwardResponse(msg1);
					if (config.getSecondaryChannel().getNetwork() != null) {
						String[] set = config.getSecondaryChannel().getNetwork().
							getNames();

						// prefList records ids already sent to. Offline peers and relays that were
						// reached through a sink are skipped, and a peer listed twice gets only
						// one message.
						ArrayList prefList = new ArrayList();
						for (int i = 0; i < set.length; i++) {
							try {
								String dest = set[i];
								PacketSink sh = config.lookup(0, dest);
								if (sh != null) {
									msg1 =
										StunMessageFactory.createTimedRequest(dest1, id1, dest,
										task.type);
									msg1.setFlags(0);
									sh.send(msg1);
									prefList.add(dest);
								}
							}
							catch (AppException ex) {
							}
							catch (IOException ex) {
							}
						}
						// Offline peers and relays are addressed by their public UDP socket
						// address over the secondary channel, not through a sink.
						PeerInfo[] peers = config.getConfig().getOfflinePeers();
						PeerInfo[] relays = config.getConfig().getRelays();
						for (int i = 0; i < peers.length; i++) {
							PeerInfo peer = peers[i];
							if (!prefList.contains(peer.getPeerId())) {
								InetSocketAddress addr = peer.getPublicUdpAddress().
									getSocketAddress();
								try {
									String worker = peer.getPeerId();
									msg1 = StunMessageFactory.createTimedRequest(dest1, id1, worker,
										task.type);
									msg1.setSocketAddress(addr);
								}
								catch (AppException ex) {
									ex.printStackTrace();
								}
								prefList.add(peer.getPeerId());
								config.getSecondaryChannel().send(msg1);
							}
						}
						for (int i = 0; i < relays.length; i++) {
							PeerInfo peer = relays[i];
							if (!prefList.contains(peer.getPeerId())) {
								InetSocketAddress addr = peer.getPublicUdpAddress().
									getSocketAddress();
								try {
									String worker = peer.getPeerId();
									msg1 = StunMessageFactory.createTimedRequest(dest1, id1, worker,
										task.type);
									msg1.setSocketAddress(addr);
								}
								catch (AppException ex) {
								}
								msg1.setSocketAddress(addr);
								prefList.add(peer.getPeerId());
								config.getSecondaryChannel().send(msg1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 负责转发请求到客户端
	 * @param msg Message
	 */
	private void forwardResponse(Message msg) {
		try {
			// Looked up with 2 and a null id. An IOException from the send is ignored.
			PacketSink sh = config.lookup(2, (String)null);
			sh.send(msg);
		}
		catch (IOException ex1) {
		}
	}

	/**
	 * 处理原始的转发请求
	 * @param msg Message
	 */
	public final void handleRequest(Message msg) {
		// The casts assume the message carries both the peer-info and connect-type attributes; if
		// either is missing, the method fails with an exception.
		PeerInfoAttribute attr = (PeerInfoAttribute)msg.getAttribute('\u8038');
		PeerInfo pi = attr.getPeer();
		ConnectTypeAttribute att = (ConnectTypeAttribute)msg.getAttribute('\u8067');
		PacketSink hb = config.lookupByRequest(1, pi);
		PacketSink hb2 = config.lookupByRequest(0, pi);
		// Drops the request when no sink exists for the peer of the kind matching the connect
		// type. For example, connect type 1 needs lookupByRequest(1, pi) to be non-null.
		if (att.getValue() == 1 && hb == null) {
			return;
		}
		if (att.getValue() == 0 && hb2 == null) {
			return;
		}
		String id1 = msg.getSourceId();
		String id2 = msg.getDestinationId();
		// The keyed request goes to sink 2 and to both sinks of the destination id. Then
		// enqueueForward sends the reverse request toward the peer.
		try {
			Message message = StunMessageFactory.createKeyedRequest(config.
				getRequest(), pi.getPeerId(), id1, id2, att.getValue());
			forwardResponse(message);
			PacketSink sh = config.lookup(1, id2);
			if (sh != null) {
				sh.send(message);
			}
			PacketSink sh1 = config.lookup(0, id2);
			if (sh1 != null) {
				sh1.send(message);
			}
			//同时发送另一个方向的请求
			enqueueForward(id1, pi.getPeerId(), msg.getDestinationId(),
						   att.getValue());
		}
		catch (IOException ex) {
		}
		catch (AppException ex) {
		}
	}

	/**
	 * 向对方发送另一个方向的请求
	 * @param id String
	 * @param pid String
	 * @param id2 String
	 * @param connectType byte
	 */
	private void enqueueForward(final String id, final String pid,
								final String id2, final byte connectType) {
		try {
			Message message = StunMessageFactory.createCodedRequest(id2, id, pid,
				connectType);
			PacketSink sh = config.lookup(1, pid);
			if (sh != null) {
				sh.send(message);
			}
			PacketSink sh1 = config.lookup(0, pid);
			if (sh1 != null) {
				sh1.send(message);
			}
		}
		catch (IOException ex) {
		}
		catch (AppException ex) {
		}
	}

	/**
	 * 处理通知请求
	 * @param msg Message
	 */
	public final void handleNotify(Message msg) {
		ConnectTypeAttribute att = (ConnectTypeAttribute)msg.getAttribute('\u8067');
		// No items for this connect type means nothing to send, so the method returns early.
		ArrayList list = config.getItems(att.getValue());
		if (list == null || list.size() == 0) {
			return;
		}
		String id = msg.getDestinationId();
		String pid = ( (PeerIdAttribute)msg.getAttribute('\u8035')).getPeerId();
		String peerId = msg.getSourceId();
		try {
			// Builds a list request carrying the items and sends it to the destination id's kind 1
			// and kind 0 sinks.
			Message message = StunMessageFactory.createListRequest(list, pid,
				peerId, att.getValue(), id);
			PacketSink sh = config.lookup(1, id);
			if (sh != null) {
				sh.send(message);
			}
			PacketSink sh1 = config.lookup(0, id);
			if (sh1 != null) {
				sh1.send(message);
			}
		}
		catch (IOException ex) {
		}
		catch (AppException ex) {
		}
	}

	/**
	 * 处理转发请求
	 * @param msg Message
	 */
	public final void handleForward(Message msg) {
		ConnectTypeAttribute pt = (ConnectTypeAttribute)msg.getAttribute('\u8067');
		ResourceAttribute attr = (
			ResourceAttribute)msg.
			getAttribute('\u8046');
		ArrayList list = attr.getResources();
		String id2 = ( (PeerIdAttribute)msg.getAttribute('\u8035')).getPeerId();
		String dest = msg.getDestinationId();
		// A list addressed to another handler id is passed on to that id; only a list for this
		// handler reaches manager.forwardList.
		if (!config.getHandlerState().getId().equals(id2)) {
			try {
				Message message = StunMessageFactory.createListRequest(list, dest,
					msg.getSourceId(), pt.getValue(), id2);
				PacketSink sh = config.lookup(1, id2);
				if (sh != null) {
					sh.send(message);
				}
				PacketSink sh1 = config.lookup(0, id2);
				if (sh1 != null) {
					sh1.send(message);
				}
			}
			catch (IOException ex) {
			}
			catch (AppException ex) {
			}
			return;
		}
		manager.forwardList(list, dest, pt.getValue());
	}

}
