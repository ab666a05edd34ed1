/*
 * Load-test task that opens a TCP session to a server, bound to a given local relay address, and
 * sends one initial request. It then sends publish messages at a fixed interval until the duration
 * has passed. run reports to the ConnectionStats callback under a thread name built from the relay
 * port. It reports the string -1 when connecting fails, and otherwise a one-element array holding
 * the number of messages sent. connect must succeed before the send loop starts. Both request
 * builders share addRoutingHeaders for the session, destination and node attributes.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * 测试线程：连接服务器后按指定间隔发送publish消息，直到持续时间结束
 */
public final class PublishTestTask
	implements Runnable {
	private TcpSession client;
	private String account = null;
	private String sessionId;
	private String host;
	private int port;
	private String relayHost;
	private int relayPort;
	private long interval;
	private MessageDispatcher2 context;
	private String threadName;
	private long duration;
	private ConnectionStats callback;
	private PeerInfo sourceInfo;
	private String nodeName;
	private MessageDispatcher2 clientContext;
	private ArrayList extraData;
	/**
	 * Counts messages whose send did not throw; it is reported only after the loop ends.
	 */
	private long sentCount;

	/**
	 * 构造函数
	 * @param host String
	 * @param port int
	 * @param relayHost String
	 * @param relayPort int
	 * @param resources ArrayList
	 * @param account String
	 * @param context MessageDispatcher2
	 * @param interval long
	 * @param duration long
	 * @param listener ConnectionStats
	 * @param clientContext MessageDispatcher2
	 */
	public PublishTestTask(String host, int port, String relayHost, int relayPort, ArrayList resources,
						   String account, MessageDispatcher2 context, long interval,
						   long duration, ConnectionStats listener,
						   MessageDispatcher2 clientContext) {
		this.account = account;
		Uuid id = context.getContext();
		sessionId = id.getValue();
		// 确保生成器已初始化
		UniqueId.create();
		this.host = host;
		this.port = port;
		this.relayPort = relayPort;
		this.clientContext = clientContext;
		sourceInfo = TestDataHelper.createPeerInfo(clientContext.getContext(), relayPort);
		// The node name comes from the generated source peer and is added to every outgoing
		// message by addRoutingHeaders.
		nodeName = sourceInfo.getPeerId();
		this.relayHost = relayHost;
		this.interval = interval;
		this.context = context;
		threadName = "Test-Publish-Thread" + relayPort;
		this.duration = duration;
		callback = listener;
		extraData = resources;
	}

	/**
	 * 连接到服务器，然后发送一个初始请求
	 * @return boolean
	 * @throws IOException
	 */
	private boolean connect() throws IOException {
		InetSocketAddress address = new InetSocketAddress(host, port);
		InetSocketAddress relay = new InetSocketAddress(relayHost, relayPort);
		client = new TcpSession();
		// The relay address becomes the local end of the session, and host and port the remote
		// end.
		client.setLocalAddress(relay);
		client.setRemoteAddress(address);
		client.setPeerId(account);
		client.setHandler(context.getConnectionHandler().getPrimaryChannel().
						 getConnection());
		// The returned flag may turn true later. If it is not ready, it is polled once a second
		// for up to 15 seconds; for example, a connection completing after 3 seconds ends the loop
		// on about the third check.
		OneTimeFlag flag = client.connect();
		if (!flag.getResult()) {
			for (int i = 0; i < 15; i++) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ex) {
				}
				if (flag.getResult()) {
					break;
				}
			}
		}
		// Only a successful connection goes on to build and send the initial request; a timeout
		// closes the session and returns false.
		if (flag.getResult()) {
			Message message = null;
	 	try {
			// The account serves as the destination id. If building the request fails, the session
			// is closed and connect returns false.
			message = createTcpRequest(sourceInfo, (String) clientContext.getContext().getId(),
								   account);
			}catch(AppException ex3){
				ex3.printStackTrace();
				client.close();
				return false;
			}
		try{
			client.send(message);
			return true;
		}catch(IOException ex){
			ex.printStackTrace();
			return false;
		}
		} else {
			System.err.println(" 连接时关闭了 test");
			client.close();
			return false;
		}
	}

	/**
	 * 创建初始请求
	 * @param sourcePeer PeerInfo
	 * @param sessionId String
	 * @param destId String
	 * @return Message
	 * @throws AppException
	 */
	private Message createTcpRequest(PeerInfo sourcePeer,
									 String sessionId,
									 String destId) throws AppException {
		// Both ids are required. A null in either throws NullFieldException before anything is
		// built.
		if (sessionId == null || destId == null) {
			throw new NullFieldException();
		}
		RequestPacket request = new RequestPacket();
		PeerInfoAttribute attr = new PeerInfoAttribute();
		attr.setPeer(sourcePeer);
		request.addAttribute(attr);
		RequestPacket packet = (RequestPacket)
			addRoutingHeaders(sessionId, destId, request);
		// Each request gets a fresh transaction id from UniqueId.
		packet.setTransactionId(UniqueId.create().getBytes());
		return packet;
	}

	/**
	 * Adds the session attribute, the destination attribute when destId is not null, and the
	 * node-name attribute, in that order. It returns the same message object, so callers can cast
	 * it back to their own type.
	 */
	private Message addRoutingHeaders(String sessionId, String destId,
									  Message request) throws NullFieldException {
		request.addAttribute(StunMessageFactory.createFromString(sessionId));
		if (destId != null) {
			request.addAttribute(StunMessageFactory.
							  createWithDelimiter(destId, '\u8034'));
		}
		request.addAttribute(StunMessageFactory.
						  createWithDelimiter(nodeName, '\u8033'));
		return request;
	}
	/**
	 * 线程运行函数
	 */
	@Override
	public final void run() {
		try {
			if(!connect()){
				callback.addStat(threadName, "-1");
				return;
			}
		}
		catch (IOException ex1) {
			ServerConfig.logInfo(threadName + " 连接出错，线程结束 " +
								  ex1.getMessage());
			callback.addStat(threadName, "-1");
			return;
		}
		try {
			// Pauses one second after connecting, before the first publish.
			Thread.sleep(1000);
		}
		catch (InterruptedException ex2) {
		}
		long startTime = System.currentTimeMillis();
		// Elapsed time is checked before each send. With duration 5000 and interval 1000, about
		// five messages go out. Any IO or build failure ends the loop early.
		while ( (System.currentTimeMillis() - startTime) < duration) {
			try {
				Message request = createRequest(sessionId, account);
				System.err.println(" 发送publish " + request);
				client.send(request);
				++sentCount;
			}
			catch (IOException ex) {
				break;
			}
			catch (AppException ex2) {
				break;
			}
			try {
				Thread.sleep(interval);
			}
			catch (InterruptedException ex1) {
			}
		}
		// The count is reported as a long array, unlike the -1 string used for connect failures.
		client.close();
 		callback.addStat(threadName, new long[] {sentCount});
	}

	/**
	 * 创建Publish消息请求
	 * @param sessionId String
	 * @param account String
	 * @return PublishMessage
	 * @throws AppException
	 */
	private Message createRequest(String sessionId, String account) throws
		AppException {
		if (sessionId == null || account == null) {
			throw new NullFieldException();
		}
		PublishMessage message = new PublishMessage();
		PeerInfoAttribute attr = new PeerInfoAttribute();
		attr.setPeer(sourceInfo);
		message.addAttribute(attr);
		// The resource list is attached only when one was given to the constructor.
		if (extraData != null) {
			ResourceAttribute resources = new ResourceAttribute('\u8052');
			resources.setResources(extraData);
			message.addAttribute(resources);
		}
		PublishMessage request = (PublishMessage)
			addRoutingHeaders((String) clientContext.getContext().getId(), account, message);
		request.setTransactionId(UniqueId.create().getBytes());
		return request;
	}
}
