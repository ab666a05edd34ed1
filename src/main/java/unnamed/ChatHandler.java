package unnamed;

import java.util.Hashtable;

import javax.swing.event.EventListenerList;

/**
 * The speed test between two peers ("测试速度"): testSpeed sends a BINDING_QOS_SPEED (0x0350) with
 * its 10 KB QosSpeedPacket (0x7010, flags 1) to the peer; the peer's ChatHandler echoes it (flags
 * 2) under the same transaction id, and the round trip gives the rate in KB/s that the listeners
 * get through onProgress(peerId, rate).
 */
public final class ChatHandler implements MessageListener {

	private static final char REQUEST = 1, ECHO = 2;

	private final SessionContext context;

	private final EventListenerList listeners = new EventListenerList();

	private final Hashtable started = new Hashtable(); // UniqueId of a request -> Long send time

	public ChatHandler(SessionContext context) {
		this.context = context;
	}

	public final void addListener(ProgressListener2 l) {
		this.listeners.add(ProgressListener2.class, l);
	}

	/** Sends the speed request to peerId over its TCP, else its UDP connection. */
	public final void testSpeed(String peerId) {
		try {
			Message request = build(REQUEST, peerId, null);
			PacketSink sink = sinkOf(peerId);
			if (sink == null) {
				ServerConfig.logInfo("测试速度: 没有到 " + peerId + " 的连接");
				return;
			}
			this.started.put(UniqueId.fromBytes(request.getTransactionId()),
					Long.valueOf(System.currentTimeMillis()));
			sink.send(request);
		} catch (Exception e) {
			ServerConfig.logInfo("测试速度: 发送失败 " + e);
		}
	}

	@Override
	public final void onMessage(Message message) {
		if (message.getMessageType() != '\u0350') {
			return;
		}
		QosSpeedPacket packet = (QosSpeedPacket) message.getAttribute('\u7010');
		if (packet == null) {
			return;
		}
		if (packet.getFlags() == REQUEST) {
			try {
				Message echo = build(ECHO, message.getSourceId(), message.getTransactionId());
				PacketSink sink = sinkOf(message.getSourceId());
				if (sink != null) {
					sink.send(echo);
				} else if (message.getSocketAddress() != null) {
					echo.setSocketAddress(message.getSocketAddress());
					this.context.getSecondaryChannel().send(echo);
				}
			} catch (Exception e) {
				ServerConfig.logInfo("测试速度: 回应 " + message.getSourceId() + " 失败 " + e);
			}
			return;
		}
		Long sent = (Long) this.started.remove(UniqueId.fromBytes(message.getTransactionId()));
		if (sent == null) {
			return;
		}
		long millis = Math.max(1L, System.currentTimeMillis() - sent.longValue());
		// The packet went there and back.
		int rate = (int) (2L * (packet.getDataLength() + 4) * 1000L / 1024L / millis);
		Object[] all = this.listeners.getListenerList();
		for (int i = all.length - 2; i >= 0; i -= 2) {
			((ProgressListener2) all[i + 1]).onProgress(message.getSourceId(), rate);
		}
	}

	private Message build(char flags, String peerId, byte[] transactionId) throws AppException {
		BindingQosSpeed message = new BindingQosSpeed();
		message.addAttribute(new QosSpeedPacket(flags, 0L, 0L, 0L));
		StunMessageFactory.build(this.context.getHandlerKey(), peerId, message);
		if (transactionId != null) {
			message.setTransactionId(transactionId);
		}
		return message;
	}

	private PacketSink sinkOf(String peerId) {
		PacketSink sink = this.context.lookup(1, peerId);
		return sink != null ? sink : this.context.lookup(0, peerId);
	}
}
