/*
 * Drives one TCP hole-punching attempt with a peer through a STUNT server picked from
 * MessageRouter. step alternates roles: from state 0 it sends an invitation and opens a TCP
 * session, and from MODE_ACTIVE it runs the swapped sequence; once started is set, it runs a
 * second part chosen by the current state. Each stage sends a command through MessageRouter and
 * then waits up to ten seconds on the shared lock. The on* callbacks record the peer's address,
 * readiness or confirmation and notify the lock so a wait ends early, and closed and aborted are
 * checked after the waits to abandon the attempt.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class StuntPunchConnection extends AbstractTask {

	@Override
	public final void onFinish() {
	}

	public static int MODE_PASSIVE = 0;
	public static int MODE_ACTIVE = 1;

	public StuntPunchConnection(SessionContext session, PeerInfo peer,
			int initialState) {
		super(session, peer, 1);
		this.state = initialState;

		PeerInfo stuntPeer;
		// Without an endpoint from pickEndpoint, stuntServer stays null and step does nothing.
		if ((stuntPeer = MessageRouter.getInstance().pickEndpoint()) != null)
			this.stuntServer = stuntPeer.getPeerId();
	}

	/**
	 * 0: 表示被动连接者来连接 1: 表示自己主动链接
	 */
	private int state = 0;

	/**
	 * Set only by the first onTcpAddress; runSwapSequence then rebuilds the TCP session toward the
	 * updated address.
	 */
	private boolean notified = false;

	/**
	 * Set by whichever of onPeerReady or onInitiate comes first; later calls of either are
	 * ignored.
	 */
	private boolean started = false;

	/**
	 * Set by the first onConfirmed; step's active branch runs the swap sequence only once this is
	 * true.
	 */
	private boolean confirmed = false;

	private String stuntServer;

	/**
	 * Current TCP session; restartTcpSession closes it before replacing it.
	 */
	private TcpSession tcpSession;

	private boolean ready = false;

	@Override
	public final void step() {
		if (stuntServer == null)
			return;

		// state flips before the work, and the callbacks may change it during the waits, so the
		// value read in the second part below can differ from either branch here.
		if (state == 0) {
			state = MODE_ACTIVE;
			// 发出 邀请
			sendInvite(started);
		} else if (state == MODE_ACTIVE) {
			state = 0;
			runSwapSequence();
		}

		if (closed || aborted)
			return;

		// 主动连接者 等待10秒钟查看状态
		if (!started) {
			synchronized (lock) {
				try {
					lock.wait(10000);
				} catch (InterruptedException e) {
				}
			}
		}
		if (aborted || closed)
			return;
		if (started) {
			// Here started is true, so the invitation goes out as the swapped one with STAGE_5.
			if (state == 0) {
				sendInvite(started);
			} else {
				MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, stuntServer, MessageRouter.STAGE_1);
				synchronized (lock) {
					try {
						lock.wait(10000);
					} catch (InterruptedException e) {
					}
				}
				// 如果一开始被动者就得到了peer的信息则不用等待callback
				if (closed || aborted) {
					return;
				}
				// Gives onConfirmed up to another ten seconds; without confirmation the swap
				// sequence is skipped.
				if (!confirmed) {
					synchronized (lock) {
						try {
							lock.wait(10000);
						} catch (InterruptedException e) {
						}
					}
					if (aborted || closed)
						return;
				}
				if (confirmed) {
					runSwapSequence();
				}
			}
			if (aborted || closed) {
				return;
			} else {
				ServerConfig.logInfo("TCP NAT 连接结束了 " + peer.getPublicTcpAddress() + "  "
						+ peer.getPeerId());
			}
		}
	}

	/**
	 * Marks any old session with an IOException and closes it, then builds a new one toward the
	 * peer's current public TCP address, handled by the primary channel's connection.
	 */
	private void restartTcpSession() {
		if (tcpSession != null) {
			ServerConfig.logInfo("在进行TCP连接中，如果SESSION不是空的，关闭....."
					+ peer.getPublicTcpAddress() + "  " + peer.getPeerId());
			tcpSession.setError(new IOException());
			tcpSession.close();
		}
		tcpSession = new TcpSession();
		tcpSession.setRemoteAddress(peer.getPublicTcpAddress().getSocketAddress());
		tcpSession.setHandler(session.getPrimaryChannel().getConnection());

		// The hello tells the far side whose session this is; queued, it goes out on connect.
		try {
			tcpSession.send(StunMessageFactory.createSimpleRequest(session.getHandlerKey(), peer.getPeerId()));
		} catch (Exception e) {
		}
		tcpSession.start();
	}

	@Override
	public final void onPeerAddress(InetSocketAddress addr) {
		reportAddress(addr);

		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Stores the peer's host together with the reported port as its TCP
	 * endpoint.
	 */
	private void reportAddress(InetSocketAddress addr) {
		String ip = peer.getPublicTcpAddress().getHostAddress2();
		// Host H with a reported port of 5000 becomes H:5000.
		HostEndpoint hostProf = new HostEndpoint(ip, addr.getPort());
		peer.setPublicTcpAddress(hostProf);
	}

	@Override
	public final void onTcpAddress(InetSocketAddress addr) {
		if (this.notified) {
			return;
		} else {
			reportAddress(addr);

			this.notified = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	@Override
	public final void onPeerReady() {
		if (started)
			return;
		this.state = MODE_ACTIVE;
		started = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public final void onConfirmed(InetSocketAddress addr) {
		if (confirmed) {
			return;
		}
		confirmed = true;

		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public final void onInitiate() {
		if (started)
			return;
		this.state = 0;
		started = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Sends the invitation to the STUNT server, opens the TCP session and
	 * then sends the callback.
	 * 
	 * @param invite
	 *             true for the invitation after the roles were swapped
	 */
	private void sendInvite(boolean invite) {
		ServerConfig.logInfo("主动:第1步向STUNT服务器发送请求被连接者来连接我 所用STUNT服务器："
				+ stuntServer + "目标点的: id " + peer.getPeerId() + " tcp: "
				+ peer.getPublicTcpAddress() + " isswap: "
				+ ((invite) ? "发送角色转化后的邀请赛" : "发送主动者的第一次邀请赛"));

		if (!invite) {
			MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, stuntServer, 0);
		} else {
			MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, stuntServer, MessageRouter.STAGE_5);
		}

		// This wait lets onPeerAddress or onTcpAddress update the peer's port before
		// restartTcpSession builds a session from it.
		synchronized (lock) {
			try {
				lock.wait(10000);
			} catch (InterruptedException e) {
			}
		}
		if (closed || aborted)
			return;
		restartTcpSession();

		synchronized (lock) {
			try {
				lock.wait(10000);
			} catch (InterruptedException e) {
			}
		}
		if (closed || aborted)
			return;

		ServerConfig.logInfo("主动: 第4步 发送CALLBACK给被动者" + peer.getPeerId());

		// STAGE_3 is sent only after the new session has had up to ten seconds to connect.
		MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, stuntServer, MessageRouter.STAGE_3);

		synchronized (lock) {
			try {
				lock.wait(10000);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Opens a TCP session and sends STAGE_4. If notified is set, it reopens the session toward the
	 * reported address. If started is still unset at the end, it sends STAGE_2 and waits once
	 * more.
	 */
	private void runSwapSequence() {
		restartTcpSession();

		synchronized (lock) {
			try {
				lock.wait(10000);
			} catch (InterruptedException e) {
			}
		}
		if (closed || aborted)
			return;

		MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, stuntServer, MessageRouter.STAGE_4);
		synchronized (lock) {
			try {
				lock.wait(10000);
			} catch (InterruptedException e) {
			}
		}
		if (closed || aborted)
			return;

		if (notified) {
			restartTcpSession();
			synchronized (lock) {
				try {
					lock.wait(10000);
				} catch (InterruptedException e) {
				}
			}
		}
		if (closed || aborted)
			return;
		if (!started) {
			MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, stuntServer, MessageRouter.STAGE_2);
			synchronized (lock) {
				try {
					lock.wait(10000);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
