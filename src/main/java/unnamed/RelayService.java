package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * The relay search ("测试找中继"; RelayManager's data service): findRelay sends a RELAY-REQUEST
 * (0x0200: the target 0x8038 and the connect type 0x8067) to every peer and server this peer is
 * connected to. A peer that holds a connection of that type to the target answers with a
 * RELAYQUERY-RESPONSE (0x0309: itself in the list 0x8046, the target 0x8035, the type 0x8067), and
 * the listeners get onData(relays, targetId, type). Its RelayWorker2 (the rendezvous) reads the same
 * attributes: as a relay it also answers on the LAN (0x0317) and tells the target who looks for it
 * (0x0311); the target's list (0x0312, in 0x8046, named for the asker in 0x8035) is passed on to the
 * asker.
 */
public final class RelayService implements MessageListener {

	private final SessionContext context;

	private final EventListenerList listeners = new EventListenerList();

	/** The rendezvous side: answers RELAY-REQUESTs as a relay and passes on the lists (0x0311, 0x0312, 0x0317). */
	private final RelayWorker2 worker;

	public RelayService(SessionContext context) {
		this.context = context;
		this.worker = new RelayWorker2(this);
	}

	final SessionContext getSessionContext() {
		return this.context;
	}

	public final void addListener(DataListener l) {
		this.listeners.add(DataListener.class, l);
	}

	public final void findRelay(PeerInfo target, int type) {
		ArrayList ids = new ArrayList();
		PeerInfo[] peers = this.context.getConfig().getConnectedPeers();
		for (int i = 0; i < peers.length; i++) {
			ids.add(peers[i].getPeerId());
		}
		if (this.context.getSecondaryChannel() != null && this.context.getSecondaryChannel().getNetwork() != null) {
			String[] names = this.context.getSecondaryChannel().getNetwork().getNames();
			for (int i = 0; i < names.length; i++) {
				if (!ids.contains(names[i])) {
					ids.add(names[i]);
				}
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			if (id.equals(target.getPeerId())) {
				continue;
			}
			try {
				RelayRequestCommand request = new RelayRequestCommand();
				PeerInfoAttribute peer = new PeerInfoAttribute();
				peer.setPeer(target);
				request.addAttribute(peer);
				request.addAttribute(typeOf(type));
				send(id, StunMessageFactory.build(this.context.getHandlerKey(), id, request));
			} catch (AppException e) {
			}
		}
	}

	@Override
	public final void onMessage(Message message) {
		ConnectTypeAttribute type = (ConnectTypeAttribute) message.getAttribute('\u8067');
		if (type == null) {
			return;
		}
		if (message.getMessageType() == '\u0200') {
			PeerInfoAttribute target = (PeerInfoAttribute) message.getAttribute('\u8038');
			PeerInfo self = this.context.getRequest();
			if (target == null || target.getPeer() == null || self == null
					|| this.context.lookupByRequest(type.getValue(), target.getPeer()) == null) {
				return;
			}
			try {
				RelayQueryResponse response = new RelayQueryResponse();
				ArrayList relays = new ArrayList();
				relays.add(self.toBytes());
				ResourceAttribute list = new ResourceAttribute('\u8046');
				list.setResources(relays);
				response.addAttribute(list);
				response.addAttribute(StunMessageFactory.createWithDelimiter(target.getPeer().getPeerId(), '\u8035'));
				response.addAttribute(typeOf(type.getValue()));
				StunMessageFactory.build(this.context.getHandlerKey(), message.getSourceId(), response);
				response.setTransactionId(message.getTransactionId());
				send(message.getSourceId(), response);
			} catch (AppException e) {
			}
			this.worker.handleRequest(message);
		} else if (message.getMessageType() == '\u0311') {
			this.worker.handleNotify(message);
		} else if (message.getMessageType() == '\u0312' || message.getMessageType() == '\u0317') {
			this.worker.handleForward(message);
		} else if (message.getMessageType() == '\u0309') {
			ResourceAttribute list = (ResourceAttribute) message.getAttribute('\u8046');
			PeerIdAttribute target = (PeerIdAttribute) message.getAttribute('\u8035');
			if (list != null && target != null) {
				forwardList(list.getResources(), target.getPeerId(), type.getValue());
			}
		}
	}

	/** Hands the relays found for target to the listeners. */
	final void forwardList(ArrayList list, String target, byte type) {
		ArrayList relays = new ArrayList();
		for (int i = 0; list != null && i < list.size(); i++) {
			relays.add(new PeerInfo((byte[]) list.get(i)));
		}
		Object[] all = this.listeners.getListenerList();
		for (int i = all.length - 2; i >= 0; i -= 2) {
			((DataListener) all[i + 1]).onData(relays, target, type);
		}
	}

	private static ConnectTypeAttribute typeOf(int type) {
		ConnectTypeAttribute attribute = new ConnectTypeAttribute();
		attribute.setValue((byte) type);
		return attribute;
	}

	private void send(String peerId, Message message) {
		for (int type = 1; type >= 0; type--) {
			PacketSink sink = this.context.lookup(type, peerId);
			if (sink != null) {
				try {
					sink.send(message);
					return;
				} catch (Exception e) {
				}
			}
		}
	}
}
