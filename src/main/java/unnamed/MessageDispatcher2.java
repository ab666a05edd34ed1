package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One group's session: its id (the Uuid), this peer's id in it (HandlerState), the services that
 * registered with it, and the table that hands each message to the service for its type. A reply
 * whose transaction id was registered goes to the one who registered it.
 */
public final class MessageDispatcher2
{
	/** Set by the debug tools before they start their request and share runners. */
	public static boolean keyedRequests = false;

	public static boolean keyedDispatch = false;

	private final Uuid context;

	private HandlerState session = null;

	private final ArrayList services = new ArrayList();

	private final Hashtable requestHandlers = new Hashtable(); // UniqueId -> handler

	public MessageDispatcher2(Uuid context)
	{
		this.context = context;
	}

	public final Uuid getContext()
	{
		return this.context;
	}

	public final HandlerState getSession()
	{
		return this.session;
	}

	public final void setSession(HandlerState session)
	{
		this.session = session;
	}

	public final void register(Object service)
	{
		synchronized (this.services) {
			if (!this.services.contains(service)) {
				this.services.add(service);
			}
		}
	}

	public final void unregister(Object service)
	{
		synchronized (this.services) {
			this.services.remove(service);
		}
	}

	/** The replies with this transaction id go to handler. */
	public final void registerRequestHandler(byte[] transactionId, Object handler)
	{
		this.requestHandlers.put(UniqueId.fromBytes(transactionId), handler);
	}

	/** The one who waits for this transaction id no longer does. */
	public final void unregisterRequestHandler(byte[] transactionId)
	{
		this.requestHandlers.remove(UniqueId.fromBytes(transactionId));
	}

	/** The first registered service of the given class, or null. */
	private Object find(Class type)
	{
		synchronized (this.services) {
			for (int i = 0; i < this.services.size(); i++) {
				if (type.isInstance(this.services.get(i))) {
					return this.services.get(i);
				}
			}
		}
		return null;
	}

	public final SessionContext getConnectionHandler()
	{
		return (SessionContext) find(SessionContext.class);
	}

	/** The search service (its relay sends source searches). */
	public final MessageDispatcher getServiceHandler()
	{
		return (MessageDispatcher) find(MessageDispatcher.class);
	}

	public final PeerRouter getAddressBook()
	{
		return (PeerRouter) find(PeerRouter.class);
	}

	public final PeerManager getPeerList()
	{
		return (PeerManager) find(PeerManager.class);
	}

	public final ChatHandler getChatHandler()
	{
		return (ChatHandler) find(ChatHandler.class);
	}

	public final RelayService getDataHandler()
	{
		return (RelayService) find(RelayService.class);
	}

	/** Hands msg to the one who waits for its transaction id, or to the service for its type. */
	public final void dispatch(Message msg)
	{
		Object waiting = this.requestHandlers.get(UniqueId.fromBytes(msg.getTransactionId()));
		if (waiting instanceof ResponseListener) {
			((ResponseListener) waiting).onResponse(msg);
			return;
		}
		if (waiting instanceof MessageListener) {
			((MessageListener) waiting).onMessage(msg);
			return;
		}
		if (waiting instanceof ResponseListener2) {
			((ResponseListener2) waiting).onRequest(msg);
			return;
		}
		if (waiting instanceof MediaListener) {
			((MediaListener) waiting).onEvent(new Event(UniqueId.fromBytes(msg.getTransactionId()), msg));
			return;
		}
		PeerRouter router = getAddressBook();
		MessageRouter stunt = (MessageRouter) find(MessageRouter.class);
		switch (msg.getMessageType()) {
			case '\u0337':
				if (router != null) router.handleRegister(msg);
				return;
			case '\u0338':
				if (router != null) router.handleRelay(msg);
				return;
			case '\u0339':
				if (router != null) router.handleAnnounce(msg);
				return;
			case '\u0340':
				if (router != null) router.handleWithdraw(msg);
				return;
			case '\u0341':
				if (router != null) router.notifyLinkUp(msg);
				return;
			case '\u0342':
				if (router != null) router.notifyLinkDown(msg);
				return;
			case '\u0343':
				if (router != null) router.handlePeerInfoRequest(msg);
				return;
			case '\u0344':
				if (router != null) router.handleParseResponse(msg);
				return;
			case '\u0345': // a call's media, and its header
			case '\u0346':
				AvManager av = (AvManager) find(AvManager.class);
				if (av != null && msg.getMessageType() == '\u0345') av.onResponse(msg);
				else if (av != null) av.onRequest(msg);
				return;
			case '\u0353':
				if (stunt != null) stunt.sendPacket(msg);
				return;
			case '\u0354':
				if (stunt != null) stunt.recordCharge(msg);
				return;
			default:
				break;
		}
		// Any other type goes to each service that takes messages; one no service takes is dropped.
		Object[] all;
		synchronized (this.services) {
			all = this.services.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof MediaListener) {
				((MediaListener) all[i]).onEvent(new Event(UniqueId.fromBytes(msg.getTransactionId()), msg));
				continue;
			}
			if (all[i] instanceof MessageListener) {
				((MessageListener) all[i]).onMessage(msg);
			} else if (all[i] instanceof ResponseListener && !(all[i] instanceof AvManager)) {
				((ResponseListener) all[i]).onRequest(msg);
			} else if (all[i] instanceof ResponseListener2
					&& java.util.Arrays.equals(((ResponseListener2) all[i]).toBytes(), msg.getTransactionId())) {
				((ResponseListener2) all[i]).onRequest(msg);
			}
		}
	}
}
