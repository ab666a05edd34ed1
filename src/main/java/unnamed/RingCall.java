/*
 * Callee-side ringing state for a call, kept as one shared instance. startRing records the caller
 * and call id, sends a ringing ack and starts a BeepThread. Answering (onOpen) sends an accept ack
 * and switches to AvCallSession. Hanging up (onClose) sends a hang-up ack and returns to
 * InviteWaitHandler, as do a caller cancel and a connection error from the caller. Outgoing acks
 * are built from the local request, the user name, the handler key and the target peer id, with a
 * call id attached when one is known.
 */
package unnamed;

public final class RingCall extends MessageHandler3 {
	private String ringKey;
	PeerInfo peer;
	MessageDispatcher2 node;
	String callId = null;

	boolean hungUp = false;
	boolean remoteHungUp = false;
	AvManager context;
	private static RingCall instance;

	private RingCall(AvManager context) {
		this.context = context;
		this.node = context.getSession();
	}
	
	public static RingCall getInstance(AvManager ui){
		// The instance is created on the first call, so only that call's AvManager is used; later
		// arguments have no effect.
		if (instance == null) {
			instance = new RingCall(ui);
		}
		return instance;
	}
	
	private BeepThread ringThread;

	@Override
	public final boolean isActive() {
		return true;
	}

	@Override
	public final void handleText(String text) {
		// Any text input while ringing only shows a status line telling the user to hang up first.
		handleString(STATUS_INFO, "请挂断后，再拨号!");
	}

	@Override
	public final void onClose() {
		System.err.println(" 在响铃时挂断 ");
		RingCall ring = this;
		// Marks the local hang-up and silences the ringer before telling the caller.
		ring.hungUp = true;
		if (ring.ringThread != null)
			ring.ringThread.stopBeeping();

		PeerInfo peerInfoA = ring.node.getConnectionHandler().getRequest();
		String peerIdA = LoginController.getInstance(ring.context).getUserName();
		char handshakeType = ACK_HANGUP;
		String peerIdC = ring.node.getConnectionHandler().getHandlerKey();
		System.err.println(" 发送挂断消息给用户");
		try {
			Message msg = StunMessageFactory.createCallMessage(
					peerInfoA, peerIdA, handshakeType, peerIdC, ring.peer.getPeerId());
			if (ring.callId != null) {
				msg.setCallId(ring.callId);
			}
			ring.context.forwardRequest(ring.peer.getPeerId(), msg);
		} catch (AppException ex) {

		}
		// Even when sending the hang-up ack fails, the handler still returns to the invite-wait
		// state.
		dispatchTo(ring.context, InviteWaitHandler.getInstance(ring.context));
	}

	@Override
	public final void handleObject(int mode, Object o) {
		// Mode 7 carries a new incoming request while this call rings. The other caller gets a
		// busy ack addressed to the request's source, with that request's own call id.
		if (mode == 7) {
			final Message request = (Message) o;
			String peerIdB = LoginController.getInstance(context).getUserName();
			PeerInfo peerInfoB = node.getConnectionHandler().getRequest();
			char handshakeType = ACK_BUSY;
			String peerIdS = node.getConnectionHandler().getHandlerKey();
			try {
				final Message msg = StunMessageFactory.createCallMessage(
						peerInfoB, peerIdB, handshakeType, peerIdS, request.getSourceId());
				if (request.hasCallId()) {
					msg.setCallId(request.getCallId());
				}

				context.forwardRequest(request.getSourceId(), msg);
			} catch (AppException ex) {
				return;
			}
		} else if (mode == 8) {
			Message message = (Message) o;
			RingCall ring = this;

			SipAckAttribute ack = (SipAckAttribute) message
					.getAttribute((char) 0x7007);
			char error;
			if ((error = ack.getSequence()) == MessageHandler3.TYPE_CANCEL) {
				ring.handleString(MessageHandler3.STATUS_REMOTE_HANGUP, "主叫方取消呼叫！");
			}
		}

	}

	@Override
	public final void onOpen() {
		System.err.println(" 发送接听了");
		hungUp = true;
		if (ringThread != null)
			ringThread.stopBeeping();

		PeerInfo peerInfoA = node.getConnectionHandler().getRequest();
		String peerIdA = LoginController.getInstance(context).getUserName();
		char handshakeType = ACK_ACCEPT;
		String peerIdC = node.getConnectionHandler().getHandlerKey();
		try {
			Message msg = StunMessageFactory.createCallMessage(
					peerInfoA, peerIdA, handshakeType, peerIdC, peer.getPeerId());
			if (callId != null) {
				msg.setCallId(callId);
			}
			context.forwardRequest(peer.getPeerId(), msg);
		} catch (AppException ex) {
			dispatchTo(context, InviteWaitHandler.getInstance(context));
			context.notifyTask(STATUS_ERROR, "接听失败!");
			return;
		}
		// Switch first, then give the shared AvCallSession the caller id, the local ring key and
		// the call id it should expect.
		dispatchTo(context, AvCallSession.getInstance(context));
		AvCallSession.getInstance(context).setPeerIds(peer.getPeerId(), ringKey);
		AvCallSession.getInstance(context).pendingTarget = callId;

	}

	protected final void startRing(Message message, PeerInfo fromPeerId,
			String targetPeerId) {
		// A new ring starts only when no beep thread is running. Otherwise the request is just
		// logged, so a second invite does not replace the current caller.
		if (ringThread == null || !ringThread.isAlive()) {
			System.err.println(" 开始在ring状态中响玲");
			if (ringThread != null)
				ringThread.stopBeeping();
			// Per-call state is reset here, before the ack is built, because the ack reads peer
			// and callId.
			peer = fromPeerId;
			ringKey = targetPeerId;
			hungUp = false;
			remoteHungUp = false;
			ringThread = new BeepThread(this);
			callId = message.getCallId();

			RingCall ring = this;
			PeerInfo peerInfoA = ring.node.getConnectionHandler().getRequest();
			String peerIdA = LoginController.getInstance(ring.context).getUserName();
			char handshakeType = ACK_RINGING;
			String peerIdC = ring.node.getConnectionHandler().getHandlerKey();
			try {
				Message msg = StunMessageFactory.createCallMessage(peerInfoA,
						peerIdA, handshakeType, peerIdC, ring.peer.getPeerId());
				if (ring.callId != null) {
					msg.setCallId(ring.callId);
				}
				ring.context.forwardRequest(ring.peer.getPeerId(), msg);
			} catch (AppException ex) {

			}

			// The ringer starts after the ringing ack is sent, and also when sending it failed.
			ringThread.start();
			handleString(MessageHandler3.STATUS_INFO, "正在响铃！");
		} else {
			System.err.println(" 已经在响声了");
		}
	}

	@Override
	public final void handleString(int mode, String data) {
		context.notifyTask(mode, data);
		// A remote hang-up, whether it arrives from mode 8 or is passed in directly, silences the
		// ringer and returns to the invite-wait state after the UI is notified.
		if (mode == MessageHandler3.STATUS_REMOTE_HANGUP) {
			remoteHungUp = true;
			if (ringThread != null)
				ringThread.stopBeeping();
			System.err.println(" 主叫方持断了");
			dispatchTo(context, InviteWaitHandler.getInstance(context));
		}
	}

	@Override
	public final void handleError(String error) {
		if (peer != null) {
			// Only an error naming the current caller ends the ring; errors for other peers, or
			// before any ring when peer is null, are ignored.
			if (peer.getPeerId().equals(error)) {
				remoteHungUp = true;
				if (ringThread != null)
					ringThread.stopBeeping();
				System.err.println(" 主叫方持断了");
				dispatchTo(context, InviteWaitHandler.getInstance(context));
				context.notifyTask(STATUS_ERROR, "通话方关闭连接!");
			}
		}
	}

	@Override
	public final String toString() {
		return "Ring";
	}

	/**
	 * Sets hungUp to true whatever value is passed, and always returns true.
	 */
	static boolean access$100(RingCall ring, boolean value) {
		ring.hungUp = true;
		return true;
	}

	// Tells the caller that the call was not answered.
	static void access$300(RingCall ring) {
		// ring.peer must already be set by startRing, since the ack is addressed to it.
		PeerInfo peerInfoA = ring.node.getConnectionHandler().getRequest();
		String peerIdA = LoginController.getInstance(ring.context).getUserName();
		char handshakeType = ACK_NO_ANSWER;
		String peerIdC = ring.node.getConnectionHandler().getHandlerKey();
		try {
			System.err.println(" 发送无应答的情况给用户 ");
			Message msg = StunMessageFactory.createCallMessage(
					peerInfoA, peerIdA, handshakeType, peerIdC, ring.peer.getPeerId());
			if (ring.callId != null) {
				msg.setCallId(ring.callId);
			}
			ring.context.forwardRequest(ring.peer.getPeerId(), msg);
		} catch (AppException ex) {

		}
	}
}
