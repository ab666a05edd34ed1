package unnamed;

/**
 * The search service of a session: its lookup (the index role answers 0x0201 queries) and its
 * search relay (relays 0x0201 searches to the connected peers, answers 0x0351 source requests and
 * sends the results back), and the sending they both use.
 */
public final class MessageDispatcher extends ProtocolBase implements PeerListener, MessageListener
{
	private final LookupHandler lookup;

	private final MessageRelay relay;

	public MessageDispatcher(SessionContext context)
	{
		super(context);
		this.lookup = new LookupHandler(this);
		this.relay = new MessageRelay(this);
	}

	public final MessageRelay getRelay()
	{
		return this.relay;
	}

	public final SessionContext getContext()
	{
		return this.connection;
	}

	@Override
	public final void onMessage(Message message)
	{
		switch (message.getMessageType()) {
			case '\u0201':
				this.lookup.handleLookupRequest(message);
				if (message.getAttribute('\u8045') != null) {
					this.relay.forwardRequest(message);
				}
				break;
			case '\u0351':
				this.relay.forwardResult(message);
				break;
			case '\u0202':
			case '\u0352':
				this.relay.answerQuery(message);
				break;
			default:
				break;
		}
	}

	/** Sends message to its destination peer. */
	public final void routeByType(Message message)
	{
		sendOrQueue(message.getDestinationId(), message);
	}

	/** Sends message to peerId over TCP (proto 1) or UDP (proto 0). */
	public final void sendToHandler(String peerId, int proto, Message message)
	{
		if (proto == 1) {
			sendOrQueue(peerId, message);
			return;
		}
		PacketSink sink = this.connection.lookup(proto, peerId);
		if (sink != null) {
			try {
				sink.send(message);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void sendResponse(String originId, Message message)
	{
		sendOrQueue(originId, message);
	}

	/** Handles a request of this peer's own as if it had come from the network. */
	public final void submit(Message message)
	{
		message.setGroupId(((GroupIdAttribute) message.getAttribute('\u8032')).getGroupId());
		this.connection.dispatch(message);
	}

	/**
	 * The announce: a WELCOME (0x0302) with this peer's info (0x8038) to each STUNT server of the
	 * peer lists, which then lists this peer (TransportHandler).
	 */
	public final void send(PeerInfo local)
	{
		PeerInfo[] servers = this.connection.getConfig().getOfflinePeers();
		for (int i = 0; i < servers.length; i++) {
			String id = servers[i].getPeerId();
			if (id.equals(local.getPeerId())) {
				continue;
			}
			try {
				Message hello = StunMessageFactory.createSimpleRequest(this.connection.getHandlerKey(), id);
				PeerInfoAttribute info = new PeerInfoAttribute();
				info.setPeer(local);
				hello.addAttribute(info);
				sendOrQueue(id, hello);
			} catch (AppException e) {
			}
		}
	}
}
