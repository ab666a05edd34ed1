/*
 * Chooses a connection task for a peer and runs it on a fixed-size thread pool. dispatch works
 * under one lock: it drops a request whose peer id already has a pending entry for that protocol,
 * picks a task from the session type and from how the local and peer addresses compare, marks the
 * peer id pending, then submits the task. removePending clears that mark. The remaining methods
 * find a running task by peer and session type, then abort, terminate, pause, resume or cancel it,
 * or pass address data to it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 根据双方的地址情况为节点创建连接任务，并交给线程池执行。
 * 
 */
public final class ConnectionDispatcher {

	private SessionContext context;
	private TimedThreadPool executor;
	/**
	 * Used as both core and maximum pool size, so at most 25 threads run and extra tasks wait in
	 * the unbounded queue.
	 */
	private static int POOL_SIZE = 25;
	private ThreadPoolRejectionHandler rejectHandler = new ThreadPoolRejectionHandler(
			this);
	private int poolSize;// core size=max size。
	/**
	 * 处理中的请求，按peerId记录，用于过滤重复请求。
	 */
	private Hashtable inboundPending, outboundPending;
	private String lockObject;

	public ConnectionDispatcher(final SessionContext context1) {

		this.poolSize = POOL_SIZE;
		// Both maps are keyed by peer id and their values are unused placeholders; protocol 1 uses
		// outboundPending and any other protocol uses inboundPending.
		this.inboundPending = new Hashtable();
		this.outboundPending = new Hashtable();
		// A new String instance rather than the interned literal, so no other code that locks on
		// the literal "lock" shares this monitor.
		this.lockObject = new String("lock");

		this.context = context1;
		// Idle threads time out after 60 seconds.
		this.executor = new TimedThreadPool(this, this.poolSize,
				this.poolSize, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue(), new NamedThreadFactory(),
				this.rejectHandler);
	}

	/**
	 * 清除该节点处理中的记录。
	 */
	protected void removePending(PeerInfo peer, int protocol) {

		// Must match the split in dispatch (1 is outbound, anything else inbound); otherwise later
		// dispatches for this peer keep being dropped as duplicates.
		if (protocol == 1)
			this.outboundPending.remove(peer.getPeerId());
		else
			this.inboundPending.remove(peer.getPeerId());
	}

	/**
	 * 为节点创建连接任务。同一peerId和协议已有请求在处理之中时忽略。
	 * 
	 * @param protocol
	 *            协议类型。
	 */
	public void dispatch(final PeerInfo peerInfo, final int protocol,
			final int sessionType) {
		// The duplicate check, task choice, pending mark and submit all run under one lock, so two
		// concurrent calls for the same peer and protocol cannot both pass the check.
		synchronized (this.lockObject) {
			if (protocol == 1) {
				if (this.outboundPending.containsKey(peerInfo.getPeerId()))
					return;// 滤重复。
			}
			else {
				if (this.inboundPending.containsKey(peerInfo.getPeerId()))
					return;// 滤重复。
			}
			// The local node type only matters when the addresses do not put the peer on the
			// reachable path: a server sends a report task and other nodes punch.
			final byte ownerType = this.context.getRequest().getNetType();
			final boolean isServer = ownerType == NodeType.SERVER;
			AbstractTask task = null;
			if (protocol == 1) {
				// Session type 3 skips the address checks and always starts an active punch
				// connection.
				if (sessionType == 3) {
					task = new StuntPunchConnection(this.context, peerInfo,
							StuntPunchConnection.MODE_ACTIVE);
				}
				else {
					final byte peerNodeType = peerInfo.getNetType();

					// 检查对方是否为内网地址。
					String address = peerInfo.getPublicTcpAddress().getHostAddress2();// 对方的tcp地址
					// A leading slash is removed from the host string before the private-address
					// test.
					if (address.startsWith("/"))
						address = address.substring(1, address.length());
					final boolean localhost = ServerConfig
							.isPrivateAddress(address);

					// sameIsp is true when the peer's private and public TCP hosts are equal and
					// that host is not private, that is, the peer sits directly on a public
					// address.
					boolean sameIsp = peerInfo.getPrivateTcpAddress().getHostAddress2()
							.equals(peerInfo.getPublicTcpAddress().getHostAddress2())
							&& (!ServerConfig.isPrivateAddress(peerInfo.getPrivateTcpAddress().getHostAddress2()));

					boolean samePrivateAddress = false;
					// samePrivateAddress is true when sameIsp holds, when the peer's public
					// address looks private, or when the peer is a server; otherwise it is true
					// only if both sides have identical public TCP address bytes.
					if (!sameIsp && !localhost
							&& peerNodeType != NodeType.SERVER) {
						samePrivateAddress = Arrays.equals(context.getRequest().getPublicTcpAddress().getAddressBytes(), peerInfo.getPublicTcpAddress().getAddressBytes());
					}
					else
						samePrivateAddress = true;

					// For example, two non-server nodes behind the same public address get an
					// address check task, while different public addresses lead to a report task
					// on a server and a punch task elsewhere.
					if (samePrivateAddress) {
						task = new AddressCheckTask(this.context, peerInfo);
					}
					else if (isServer) {
						task = new SessionReportTask(this.context, peerInfo,
								1);
					}
					else {
						// 打洞。
						task = new StuntPunchConnection(this.context, peerInfo,
								0);
					}
				}
			}
			else {
				// Same decision for UDP, where session type 3 means this node is the passive side
				// invited to punch.
				if (sessionType == 3) {
					ServerConfig
							.logInfo("我是UDP被动连接者，收到邀请来连接我了: 邀请人是: "
									+ peerInfo.getPublicUdpAddress() + "  "
									+ peerInfo.getPeerId());
					task = new InboundPunchTask(this.context, peerInfo, false);
				}
				else {
					final byte peerNodeType = peerInfo.getNetType();

					// 检查对方是否为内网地址。
					String address = peerInfo.getPublicUdpAddress().getHostAddress2();// 对方的udp地址
					if (address.startsWith("/"))
						address = address.substring(1, address.length());
					final boolean localhost = ServerConfig
							.isPrivateAddress(address);

					boolean sameIsp = peerInfo.getPrivateUdpAddress().getHostAddress2()
							.equals(peerInfo.getPublicUdpAddress().getHostAddress2())
							&& (!ServerConfig.isPrivateAddress(peerInfo.getPrivateUdpAddress().getHostAddress2()));

					boolean samePrivateAddress = false;
					if (!sameIsp && !localhost
							&& peerNodeType != NodeType.SERVER) {
						// Compares the public UDP address bytes of both sides, mirroring the TCP
						// branch.
						samePrivateAddress = Arrays.equals(context.getRequest().getPublicUdpAddress().getAddressBytes(), peerInfo.getPublicUdpAddress().getAddressBytes());
					}
					else
						samePrivateAddress = true;

					if (samePrivateAddress) {
						// Reachable UDP peers get a reconnect task instead of the address check
						// used for TCP.
						task = new ReconnectTask(this.context, peerInfo);
					}
					else if (isServer) {
						task = new SessionReportTask(this.context, peerInfo,
								0);
					}
					else {
						ServerConfig
								.logInfo(" 两个都是内网的连接: udp "
										+ peerInfo.getPeerId() + "  "
										+ peerInfo.getPublicTcpAddress());
						task = new InboundPunchTask(this.context, peerInfo,
								true);
					}
				}
			}

			// The pending mark is set only after a task was built, and only removePending clears
			// it.
			if (protocol == 1) {
				this.outboundPending.put(peerInfo.getPeerId(), 0);
			}
			else {
				this.inboundPending.put(peerInfo.getPeerId(), 0);
			}
			this.executor.execute(task);
		}
	}

	public void abortMatching(PeerInfo peerInfo, int sessionType) {
		final Set tasks = this.executor.getRunningTasks();
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			AbstractTask aTask = (AbstractTask) it.next();
			// Unlike findTask, this compares the whole PeerInfo with equals, and it stops at the
			// first match.
			if (aTask.peer.equals(peerInfo) && aTask.sessionType == sessionType) {
				aTask.aborted = true;
				aTask.stopped = true;
				aTask.shutdown();
				break;
			}
		}
	}

	public void terminateSession(String peerId, int sessionType) {

		AbstractTask task = findTask(peerId, sessionType);
		if (task == null)
			return;

		task.stopped = true;
		task.terminated = true;
		task.shutdown();
		// Termination also removes the task from the pool; abort and cancel leave it there.
		this.executor.remove(task);
	}

	/**
	 * 暂停该节点对应的任务。
	 * 
	 */
	public void pauseTask(PeerInfo peerInfo, int sessionType) {
		AbstractTask task = findTask(peerInfo.getPeerId(), sessionType);
		if (task == null)
			return;
		task.pause();
	}

	public void resumeTask(PeerInfo peerInfo, int sessionType) {
		AbstractTask task = findTask(peerInfo.getPeerId(), sessionType);
		if (task == null)
			return;
		task.resume();
	}

	public void setCallerAddress(PeerInfo peerInfo, int sessionType) {
		AbstractTask task = findTask(peerInfo.getPeerId(), sessionType);
		if (task == null)
			return;
		// Session type 1 uses the peer's public TCP host and any other type uses the public UDP
		// host; the next two methods choose the same way.
		final String internetAddress = (sessionType == 1) ? peerInfo
				.getPublicTcpAddress().getHostAddress2()
				: peerInfo.getPublicUdpAddress().getHostAddress2();
		task.setCallerAddress(internetAddress);
	}

	public void setCalleeAddress(PeerInfo peerInfo, int sessionType) {

		AbstractTask task = findTask(peerInfo.getPeerId(), sessionType);
		if (task == null)
			return;
		final String internetAddress = (sessionType == 1) ? peerInfo
				.getPublicTcpAddress().getHostAddress2()
				: peerInfo.getPublicUdpAddress().getHostAddress2();
		task.setCalleeAddress(internetAddress);

	}

	public void setCallerName(PeerInfo peerInfo, int sessionType) {

		AbstractTask task = findTask(peerInfo.getPeerId(), sessionType);
		if (task == null)
			return;

		final String internetAddress = (sessionType == 1) ? peerInfo
				.getPublicTcpAddress().getHostAddress2()
				: peerInfo.getPublicUdpAddress().getHostAddress2();
		// The caller name is set to the peer's public host string.
		task.setCallerName(internetAddress);
	}

	/**
	 * 取消，比终结要求稍微缓和的一点。
	 */
	public void cancelTask(String peerId, int sessionType) {

		AbstractTask task = findTask(peerId, sessionType);
		if (task == null)
			return;

		// Only cancel is called; the task keeps its flags and stays in the pool, unlike
		// terminateSession.
		task.cancel();
	}

	private AbstractTask findTask(String peerId, int sessionType) {

		// Returns the first running task whose peer id and session type both match, or null when
		// none does.
		final Set tasks = executor.getRunningTasks();
		for (Iterator it = tasks.iterator(); it.hasNext();) {

			final AbstractTask task = (AbstractTask) it.next();
			if (task.peer.getPeerId().equals(peerId)
					&& task.sessionType == sessionType)
				return task;
		}
		return null;
	}

}
