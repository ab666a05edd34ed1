package unnamed;

import java.util.Hashtable;

/**
 * The STUN client over the peer's UDP port. connect() sends binding requests (0x0001) to a STUN
 * peer (its AddressChecker answers) and reports the NAT type and the public endpoint to the
 * caller's onDialogClosed: test I asks for the mapped address; test II asks for the reply from
 * another address (CHANGE-REQUEST), which only a STUN peer with a second address can give.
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
		UniqueId id = UniqueId.create();
		try {
			CharWriter msg = new CharWriter();
			msg.setValue('\u0001');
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
		} finally {
			this.context.getHandler().unregisterRequestHandler(id.getBytes());
		}
	}

	@Override
	public final void onResponse(Message message) {
		synchronized (this.replies) {
			this.replies.put(UniqueId.fromBytes(message.getTransactionId()), message);
			this.replies.notifyAll();
		}
	}

	/** Requests are AddressChecker's (the stunserver role); the client takes replies only. */
	@Override
	public final void onRequest(Message message) {
	}
}
