package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * One client of the VOD server test: a fake peer on its own port registers with the server, then
 * asks it for random blocks of one shared file (0x0303 with 0x8053) until the run time is over,
 * and reports its requests, answers and bytes.
 */
final class ShareTestTask implements Runnable, ResponseListener2 {
	private final String host;
	private final int port;
	private final String localHost;
	private final int localPort;
	private final String fileName;
	private final int chunkCount;
	private final String serverPeerId;
	private final MessageDispatcher2 session;
	private final long sleepMillis;
	private final long runtimeMillis;
	private final ConnectionStats stats;
	private final PeerInfo self;
	private final String threadName;
	private final byte[] key = UniqueId.create().getBytes();
	private TcpSession client;
	private long requests = 0;
	private volatile long responses = 0;
	private volatile long bytes = 0;

	/** md5 is the file's checksum record; the test counts blocks and does not check them. */
	ShareTestTask(String host, int port, String localHost, int localPort, String fileName,
			int chunkCount, byte[] md5, String serverPeerId, MessageDispatcher2 session,
			long sleepMillis, long runtimeMillis, ConnectionStats stats, MessageDispatcher2 client) {
		this.host = host;
		this.port = port;
		this.localHost = localHost;
		this.localPort = localPort;
		this.fileName = fileName;
		this.chunkCount = chunkCount;
		this.serverPeerId = serverPeerId;
		this.session = session;
		this.sleepMillis = sleepMillis;
		this.runtimeMillis = runtimeMillis;
		this.stats = stats;
		this.self = TestDataHelper.createPeerInfo(client.getContext(), localPort);
		this.threadName = "test-Thread" + localPort;
	}

	private Message withHeaders(Message message) throws AppException {
		if (serverPeerId == null)
			throw new NullFieldException();
		message.addAttribute(StunMessageFactory.createFromString(session.getContext().getValue()));
		message.addAttribute(StunMessageFactory.createWithDelimiter(serverPeerId, '\u8034'));
		message.addAttribute(StunMessageFactory.createWithDelimiter(self.getPeerId(), '\u8033'));
		message.setTransactionId(key);
		return message;
	}

	private boolean connect() throws IOException, AppException {
		client = new TcpSession();
		client.setLocalAddress(new InetSocketAddress(localHost, localPort));
		client.setRemoteAddress(new InetSocketAddress(host, port));
		client.setPeerId(serverPeerId);
		client.setHandler(session.getConnectionHandler().getPrimaryChannel().getConnection());
		OneTimeFlag flag = client.connect();
		for (int i = 0; i < 15 && !flag.getResult(); i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		if (!flag.getResult()) {
			client.close();
			return false;
		}
		RequestPacket hello = new RequestPacket();
		PeerInfoAttribute info = new PeerInfoAttribute();
		info.setPeer(self);
		hello.addAttribute(info);
		client.send(withHeaders(hello));
		return true;
	}

	@Override
	public final byte[] toBytes() {
		return key;
	}

	@Override
	public final synchronized void onRequest(Message message) {
		BaseAttribute data = message.getAttribute('\u8054');
		if (data != null) {
			responses++;
			bytes += ((FileResponseAttribute) data).getData().length;
		}
	}

	@Override
	public final void run() {
		try {
			if (!connect()) {
				stats.addStat(threadName, "-1");
				return;
			}
		} catch (Exception e) {
			if (client != null)
				client.close();
			stats.addStat(threadName, "-1");
			return;
		}
		session.registerRequestHandler(key, this);
		Random random = new Random();
		long end = System.currentTimeMillis() + runtimeMillis;
		while (System.currentTimeMillis() < end && chunkCount > 0) {
			try {
				Message request = new FileRequestMessage();
				request.addAttribute(new FileRequestAttribute(random.nextInt(chunkCount), fileName, 1));
				client.send(withHeaders(request));
				requests++;
			} catch (Exception e) {
				break;
			}
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
			}
		}
		client.close();
		session.unregisterRequestHandler(key);
		if (responses == 0) {
			stats.addStat(threadName, "-2");
		} else {
			stats.addStat(threadName, new long[] { requests, responses, bytes });
		}
	}
}
