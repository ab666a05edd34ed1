/*
 * Load-test client that holds one TCP session to a server and measures how many routed queries get
 * answered. run connects and sends one initial request carrying the target peer. Then, for
 * duration milliseconds, it sends QueryRequests tagged with a fixed nonce and waits up to timeout
 * for each. onEvent, registered under that nonce, counts responses and wakes the loop. The outcome
 * goes to the reporter under the thread name: "-1" when connecting or building the first packet
 * fails, "-2" when no response came back, otherwise the request and response counts.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;

public final class RouterTestClient implements Runnable, MediaListener{  
	private String serverHost;
	private int serverPort;
	private String localHost;
	private int localPort;
	private String key = null;
	private String targetAddress;
	private long timeout;
	private PeerInfo target;
	private MessageDispatcher2 node;
	private MessageDispatcher2 peerNode;
	private long requestCount;
	private long responseCount = 0;
	private long duration;
	private ConnectionStats reporter;
	private byte[] nonce;
	private String threadName;
	private TcpSession client;
	private long lastLatency = 0;
	/**
	 * A distinct String instance, so its monitor is not shared with the interned literal "lock".
	 */
	private String lock = new String("lock");
	public RouterTestClient(String serverHost, int serverPort, String localHost, 
			int localPort, String key, MessageDispatcher2 node, long timeout, 
			long duration, ConnectionStats reporter, 
			MessageDispatcher2 peerNode) {
		this.key = key;
		node.getContext().getValue();
		// The nonce is the transaction id of every query and the key under which run registers
		// this listener.
		UniqueId id = UniqueId.create();
		nonce = id.getBytes();
		
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.localPort = localPort;
		this.peerNode = peerNode;
		target = TestDataHelper.createPeerInfo(this.peerNode.getContext(), localPort);
		this.targetAddress = target.getPeerId();
		this.localHost = localHost;
		this.timeout = timeout;
		this.node = node;
		this.threadName = "test-Thread" + localPort;
		this.duration = duration;
		this.reporter = reporter;
	}
	
	/**
	 * Each query asks for a randomly chosen hash from the test data together with the target peer,
	 * and an AppException makes it return null.
	 */
	private Message buildRequest() {
		QueryRequest req = null;
		try {
			 req = new QueryRequest();
			QueryAttribute hash = new QueryAttribute('\u8045');
			
			String key = Md5FileInfo.HASH_ALGORITHM;
			Random random = new Random();
			int index = random.nextInt(TestDataHelper.md5Hashes.length);
			if (index > TestDataHelper.md5Hashes.length - 1) { 
				index = TestDataHelper.md5Hashes.length - 1;
			}
			String hashFile = TestDataHelper.md5Hashes[index];
			hash.setKey(key);
			hash.setValue(hashFile);
			hash.setType2('d');
			req.addAttribute(hash);
			
			PeerInfoAttribute peerAttr = new PeerInfoAttribute();
			peerAttr.setPeer(target);
			req.addAttribute(peerAttr);
			req = (QueryRequest)prepare((String) peerNode.getContext().getId(), this.key, req);
			req.setTransactionId(nonce);				
		} catch (AppException e) {
			return null;
		}
		return req;
	}
	
	/**
	 * Adds the peer id, the connection key when one is given, and the target address, each as its
	 * own attribute.
	 */
	private Message prepare(String peerId, String connectionKey, Message message) throws NullFieldException {
		message.addAttribute(StunMessageFactory.createFromString(peerId));
		if (connectionKey != null) {
			message.addAttribute(StunMessageFactory.createWithDelimiter(
				connectionKey, '\u8034'));
		}
		
		message.addAttribute(StunMessageFactory.createWithDelimiter(targetAddress, 
				'\u8033'));
		
		return message;
	}
	
	public final void onEvent(Event event) {
		// Counting before the notify lets the loop in run send its next request at once instead of
		// waiting out timeout.
		++responseCount;
		synchronized (lock) {
			lock.notifyAll();
		}
	}	

	public final void run() {
		try {
			InetSocketAddress remoteAddress = 
				new InetSocketAddress(serverHost, serverPort);
			InetSocketAddress localAddress = 
				new InetSocketAddress(localHost, localPort);
			client = new TcpSession();
			client.setLocalAddress(localAddress);
			client.setRemoteAddress(remoteAddress);
			client.setPeerId(this.key);
			client.setHandler(this.node.getConnectionHandler().getPrimaryChannel().getConnection());			
			OneTimeFlag flag = client.connect();
			// If the session is not connected yet, polls once a second for up to 15 more seconds.
			if (!flag.getResult()) {
				int i = 0;
				while (i < 15) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					if (flag.getResult()) {
						break;
					}
					++i;
				}
			}
			
			if (flag.getResult()) {
				RequestPacket packet = null;
				try {
					String peerId = (String) peerNode.getContext().getId();
					if (peerId == null || key == null) {
						throw new NullFieldException();
					}
					RequestPacket query = new RequestPacket();
					PeerInfoAttribute peerAttr = new PeerInfoAttribute();
					peerAttr.setPeer(target);
					query.addAttribute(peerAttr);
					RequestPacket prepared = (RequestPacket)prepare(peerId, key, query);
					// The initial request takes a fresh transaction id rather than the nonce, and
					// it is sent before the listener is registered.
					prepared.setTransactionId(UniqueId.create().getBytes());
					packet = prepared;
				} catch (AppException e) {
					e.printStackTrace();
					client.close();
					reporter.addStat(threadName, "-1");
					return;
				}
				try {
					client.send(packet);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				System.err.println(" 连接时关闭了 test");
				client.close();
				reporter.addStat(threadName, "-1");
				return;
			} 
		} catch (IOException e) {
			ServerConfig.logInfo(threadName + " 连接出错，线程结束 " + e.getMessage());
			reporter.addStat(threadName, "-1");
			return;
		}
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		// Registration happens only after the first packet has gone out and a one-second pause has
		// passed.
		node.registerRequestHandler(nonce, this);
		long start = System.currentTimeMillis();
		// Each round sends one query and then waits at most timeout; a send failure ends the loop
		// early.
		while ((System.currentTimeMillis() - start) < duration) {
			Message test = buildRequest();
			try {
				client.send(test);
			} catch (IOException e) {
				break;
			}
			++requestCount;
				synchronized (lock) {
					try {
						lock.wait(timeout);
					} catch (InterruptedException e) {
					}	
				}
		}
		System.err.println(" testRouterRquest 中关闭了");
		client.close();
		node.unregisterRequestHandler(nonce);
		if (responseCount == 0) {
			reporter.addStat(threadName, "-2");
		} else {
			// The third count is always 0.
			long[] data = new long[]{requestCount, responseCount, 0};
			reporter.addStat(threadName, data);
		}
	}
}
