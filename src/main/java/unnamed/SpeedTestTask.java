/*
 * Runs one playback test against a server over TCP and reports how much data arrived and how many
 * packets were skipped. run connects and sends a session request with this peer's info. It then
 * registers this object under a fresh key, sends a start request whose transaction id is that key,
 * waits up to the timeout, sends a stop request, closes and reports. onRequest checks each data
 * packet's CRC and updates the counters that reportResult reads under the same lock.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.zip.CRC32;

public final class SpeedTestTask implements Runnable, ResponseListener2 {
	private long totalBytes = 0;
	private long packetCount = 0;
	/**
	 * new String gives a monitor distinct from the interned literal; it guards lastIndex,
	 * lostCount, totalBytes and packetCount.
	 */
	private String lock = new String("lock");
	private TcpSession connection;
	private String user;
	private String password = null;
	private String serverKey;
	private byte[] key;
	private String host;
	private int port;
	private String remoteHost;
	private int remotePort;
	private MessageDispatcher2 serverConfig;
	private String threadName;
	private long timeout;
	private ConnectionStats listener;
	private PeerInfo session;
	private String channelName;
	private MessageDispatcher2 clientConfig;
	private CRC32 crc = new CRC32();
	private int lastIndex = 0;
	private int lostCount = 0;

	public SpeedTestTask(String host, int port, String remoteHost,
			int remotePort, String user, String password,
			MessageDispatcher2 serverConfig, long playTime, long timeout,
			ConnectionStats listener, MessageDispatcher2 clientConfig) {
		this.user = user;
		this.password = password;
		this.serverKey = serverConfig.getContext().getValue();
		// Fresh per task; serves as the handler registration key, the transaction id of start and
		// stop requests, and the result of toBytes.
		this.key = UniqueId.create().getBytes();
		this.host = host;
		this.port = port;
		this.remotePort = remotePort;
		this.clientConfig = clientConfig;
		this.session = TestDataHelper.createPeerInfo(clientConfig.getContext(),
				remotePort);
		this.channelName = this.session.getPeerId();
		this.remoteHost = remoteHost;
		this.serverConfig = serverConfig;
		threadName = "test-Thread" + remotePort;
		this.timeout = timeout;
		this.listener = listener;
	}

	/**
	 * Returns false, after closing the connection, when the link does not come up, the request
	 * cannot be built or sending fails; an IOException from the connect call itself reaches run.
	 */
	private boolean connect() throws IOException {
		InetSocketAddress localSocket = new InetSocketAddress(host, port);
		InetSocketAddress remoteSocket = new InetSocketAddress(remoteHost,
				remotePort);
		connection = new TcpSession();
		connection.setLocalAddress(remoteSocket);
		connection.setRemoteAddress(localSocket);
		connection.setPeerId(password);
		connection.setHandler(serverConfig.getConnectionHandler().getPrimaryChannel().getConnection());
		OneTimeFlag notifier = connection.connect();
		// 等待连接建立，最多15秒，否则放弃连接。
		if (!notifier.getResult()) {
			for (int i = 0; i < 15; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {

				}
				if (notifier.getResult()) {
					break;
				}
			}
		}
		if (notifier.getResult()) {
			// 连接成功， 开始干活
			RequestPacket request = null;
			try {
				String clientKey = this.clientConfig.getContext().getValue();
				if (clientKey == null || password == null) {
					throw new NullFieldException();
				}
				request = (RequestPacket) this.appendHeaders(clientKey,
						password, _buildSessionAttribute());
				request.setTransactionId(UniqueId.create().getBytes());
				
			} catch (AppException e) {
				e.printStackTrace();
				connection.close();
				return false;
			}
			try {
				connection.send(request);
			} catch (IOException e) {
				e.printStackTrace();
				connection.close();
				return false;
			}
			return true;
		} else {
			System.err.println(" 连接时关闭了 test");
			connection.close();
			return false;
		}
	}

	/**
	 * The serverKey parameter shadows the field: connect passes the client key, startPlay and
	 * stopPlay the server key.
	 */
	private Message appendHeaders(String serverKey, String password,
			Message another) throws NullFieldException {
		another.addAttribute(StunMessageFactory.createFromString(serverKey));
		if (password != null) {
			another.addAttribute(StunMessageFactory.createWithDelimiter(password, '耴'));
		}
		another.addAttribute(StunMessageFactory.createWithDelimiter(channelName, '耳'));
		return another;
	}

	private RequestPacket _buildSessionAttribute() throws NullFieldException {
		RequestPacket message = new RequestPacket();
		PeerInfoAttribute psa = new PeerInfoAttribute();
		psa.setPeer(session);
		message.addAttribute(psa);
		return message;
	}

	@Override
	public final byte[] toBytes() {
		return key;
	}

	@Override
	public final void onRequest(Message message) {
		BaseAttribute ba = message.getAttribute('\u8062');
		if (ba != null) {
			LiveResponseAttribute data = (LiveResponseAttribute) ba;
			byte[] payload = data.getPayload();
			byte[] vEcode = data.getTrailer();
			crc.update(payload);
			long vNcode = crc.getValue();
			crc.reset();
			// A packet whose CRC32 does not match its trailer is dropped without being counted.
			if (!Arrays.equals(vEcode,
					ServerConfig.longToBytes(vNcode))) {
				return;
			}
			synchronized (lock) {
				int mainIndex = data.getTag();
				// lastIndex 0 means nothing counted yet, so the first tag only sets the baseline.
				if (lastIndex == 0) {
					lastIndex = mainIndex;
				} else {
					int diff = mainIndex - lastIndex;
					if (diff > 1) {
						System.err.println(" 收不到数据了: mainIndex: " + mainIndex
								+ "  " + lastIndex + "  " + channelName);
					}
					// With lastIndex 5 and tag 8, diff is 3 and two packets are counted as lost;
					// consecutive tags add 0.
					lostCount = lostCount + (diff) - 1;
					lastIndex = mainIndex;
				}
				totalBytes = totalBytes + payload.length;
				packetCount++;
			}
		}
	}

	@Override
	public final void run() {
		try {
			// A failed connect reports "-2" through reportResult, as no packets were counted,
			// while an IOException reports "-1" directly.
			if (!connect()) {
				reportResult();
				return;
			}
		} catch (IOException e) {
			ServerConfig.appendRecord(threadName + " 连接出错，线程结束 "
					+ e.getMessage());
			listener.addStat(threadName, "-1");
			return;
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ignored) {

		}
		// Registered before the start request is sent, so replies to it can reach onRequest.
		serverConfig.registerRequestHandler(key, this);
		try {
			Message sessionstart = startPlay(user, key);
			connection.send(sessionstart);
		} catch (IOException e) {
			e.printStackTrace();
			connection.close();
			serverConfig.unregisterRequestHandler(key);
			reportResult();
			return;
		} catch (AppException e1) {
			e1.printStackTrace();
			connection.close();
			serverConfig.unregisterRequestHandler(key);
			reportResult();
			return;
		}
		synchronized (lock) {
			try {
				// Nothing in this class notifies the lock, so this normally waits the full
				// timeout; a timeout of 0 makes wait have no time limit.
				lock.wait(timeout);
			} catch (InterruptedException e) {
				// ignored.
			}
		}
		// Failures in building or sending the stop request are ignored, so the connection is still
		// closed, the handler removed and the result reported.
		try {
			LiveStopMessage message = stopPlay(user);
			connection.send(message);
		} catch (IOException e) {
		} catch (AppException e1) {
		}
		connection.close();
		serverConfig.unregisterRequestHandler(key);
		reportResult();
	}

	private void reportResult() {
		synchronized (lock) {
			if (packetCount == 0) {
				listener.addStat(threadName, "-2");
			} else {
				long[] stat = { lostCount, packetCount, totalBytes };
				listener.addStat(threadName, stat);
			}
		}
	}

	/**
	 * run passes the user name as channelName and key as truckID, which becomes the transaction
	 * id.
	 */
	private LiveStartTask startPlay(String channelName, byte[] truckID)
			throws IOException, AppException {
		if (serverKey == null || password == null) {
			throw new NullFieldException();
		}
		LiveStartTask ss = new LiveStartTask();
		ss.addAttribute(new LiveStartAttribute(channelName, 0));
		ss = (LiveStartTask) this.appendHeaders(serverKey, password, ss);
		ss.setTransactionId(truckID);
		return ss;
	}

	private LiveStopMessage stopPlay(String channelName) throws IOException,
			AppException {
		if (serverKey == null || password == null) {
			throw new NullFieldException();
		}
		LiveStopMessage ss = new LiveStopMessage();
		ss.addAttribute(new LiveStartAttribute(channelName, 0));
		ss = (LiveStopMessage) this.appendHeaders(serverKey, password, ss);
		ss.setTransactionId(key);
		return ss;
	}
}
