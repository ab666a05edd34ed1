package unnamed;

import java.net.InetSocketAddress;
import java.util.Hashtable;

/**
 * The STUN client and server over the peer's UDP port. connect() sends binding requests (0x0001)
 * to a STUN peer and reports the NAT type and the public endpoint to the caller's onDialogClosed:
 * test I asks for the mapped address; test II asks for the reply from another address
 * (CHANGE-REQUEST). A peer with the stunserver role answers each request with 0x0101 (mapped,
 * source and changed address); a change request is answered only from the second UDP session.
 */
public final class PeerRequestHandler implements ResponseListener {

	/** How long each test waits for its reply, in ms. */
	static int timeout = 3000;

	private final SessionContext context;

	private final Hashtable replies = new Hashtable(); // UniqueId -> Message

	private HostEndpoint socket;

	public PeerRequestHandler(SessionContext context) {
		this.context = context;
	}

	/** The local address of the UDP port the requests go out on. */
	public final void setSocket(HostEndpoint socket) {
		this.socket = socket;
	}

	/** Runs the tests against node on a thread of its own; the result goes to listener. */
	public final void connect(final PeerInfo node, final StunStartThread listener, final Uuid group) {
		new Thread("stun client") {
			public void run() {
				listener.onDialogClosed(new NotifyEvent(discover(node, (String) group.getId())));
			}
		}.start();
	}

	final StunReport discover(PeerInfo node, String group) {
		StunReport report = new StunReport();
		Message first = request(node, group, false);
		if (first == null) {
			report.setLabel("UDP Blocked");
			return report;
		}
		HostEndpoint mapped = ((AddressAttribute) first.getAttribute('\u0001')).getAddress();
		report.setEndpoint(mapped);
		boolean changed = request(node, group, true) != null;
		if (mapped.equals(this.socket)) {
			report.setLabel(changed ? "Open Internet" : "Symmetric UDP Firewall");
		} else {
			report.setLabel(changed ? "Full Cone" : "Restricted Cone");
		}
		return report;
	}

	/** One binding request to node; its reply, or null after the timeout. */
	private Message request(PeerInfo node, String group, boolean change) {
		try {
			CharWriter msg = new CharWriter();
			msg.setValue('\u0001');
			UniqueId id = UniqueId.create();
			msg.setTransactionId(id.getBytes());
			if (change) {
				ChangeRequestMessage cr = new ChangeRequestMessage();
				cr.setEncrypted(true);
				cr.setCompressed(true);
				msg.addAttribute(cr);
			}
			StunMessageFactory.build(group, node.getPeerId(), msg);
			msg.setSocketAddress(node.getPublicUdpAddress().getSocketAddress());
			this.context.getHandler().registerRequestHandler(id.getBytes(), this);
			synchronized (this.replies) {
				this.context.getSecondaryChannel().send(msg);
				long end = System.currentTimeMillis() + timeout;
				while (!this.replies.containsKey(id) && System.currentTimeMillis() < end) {
					this.replies.wait(Math.max(1, end - System.currentTimeMillis()));
				}
				return (Message) this.replies.remove(id);
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final void onResponse(Message message) {
		synchronized (this.replies) {
			this.replies.put(UniqueId.fromBytes(message.getTransactionId()), message);
			this.replies.notifyAll();
		}
	}

	/** Answers a binding request when this peer has the stunserver role. */
	@Override
	public final void onRequest(Message message) {
		String role = ServerConfig.serverProperties.getProperty(ServerConfig.stunServerKey);
		if (message.getMessageType() != '\u0001' || role == null || !role.equalsIgnoreCase("true")
				|| !(message.getSocketAddress() instanceof InetSocketAddress)) {
			return;
		}
		ChangeRequestMessage change = (ChangeRequestMessage) message.getAttribute('\u0003');
		boolean other = change != null && (change.isEncrypted() || change.isCompressed());
		try {
			CharMsg reply = new CharMsg();
			reply.setTransactionId(message.getTransactionId());
			InetSocketAddress from = (InetSocketAddress) message.getSocketAddress();
			MappedAddressAttribute mapped = new MappedAddressAttribute();
			mapped.setAddress(new HostEndpoint(from.getAddress(), from.getPort()));
			reply.addAttribute(mapped);
			TypedRequest source = new TypedRequest();
			source.setAddress(this.socket);
			reply.addAttribute(source);
			EventCommand changed = new EventCommand();
			changed.setAddress(this.socket);
			reply.addAttribute(changed);
			StunMessageFactory.build(this.context.getHandlerKey(), message.getSourceId(), reply);
			reply.setSocketAddress(from);
			this.context.getSecondaryChannel().sendTo(other ? 1 : 0, reply);
		} catch (AppException e) {
		}
	}
}
