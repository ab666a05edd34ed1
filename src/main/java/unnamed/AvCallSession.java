package unnamed;

/**
 * The call in progress, after the callee accepted: the page's media goes to the peer through a
 * PacketSender (tagged with the relay, when there is one); a hang-up on either side, or the peer's
 * connection closing, ends it in InviteWaitHandler.
 */
public final class AvCallSession extends MessageHandler3 {

	private static AvCallSession instance;

	private AvManager client;
	private PacketSender sender;
	private String peerId;
	private String userName;
	/** The relay the call goes through, or null. */
	String pendingTarget;

	private AvCallSession(AvManager client) {
		this.client = client;
		this.sender = new PacketSender(client);
	}

	public static AvCallSession getInstance(AvManager client) {
		if (instance == null) {
			instance = new AvCallSession(client);
		}
		return instance;
	}

	final void setPeerIds(String peerId, String userName) {
		this.peerId = peerId;
		this.userName = userName;
	}

	/** Starts sending to the peer: the caller on the callee's accept, the callee on the caller's. */
	final void startCall() {
		sender.resetSession(peerId);
		sender.tag = pendingTarget;
		sender.markStarted(true);
		sender.setMode(StreamType.BODY);
		handleString(STATUS_INFO, "正在通话: " + userName);
	}

	@Override
	public final boolean isActive() {
		return true;
	}

	@Override
	public final void handleBytes(int channel, byte[] data) {
		sender.handleData(StreamType.BODY, 0, data);
	}

	/** The peer's media goes to the page's phone channel. */
	@Override
	public final void handleRawBytes(byte[] data) {
		StorageSingleton.getInstance().getStorage().sendMedia(client.getCurrentChannel(), data);
	}

	@Override
	public final void handleIndexedBytes(int time, byte[] data) {
		handleRawBytes(data);
	}

	@Override
	public final void onClose() {
		try {
			Message msg = StunMessageFactory.createCallMessage(
					client.getSession().getConnectionHandler().getRequest(),
					LoginController.getInstance(client).getUserName(), ACK_HANGUP,
					client.getSession().getConnectionHandler().getHandlerKey(), peerId);
			if (pendingTarget != null) {
				msg.setCallId(pendingTarget);
			}
			client.forwardRequest(peerId, msg);
		} catch (AppException e) {
		}
		endCall(STATUS_INFO, "挂断");
	}

	/** The caller's accept, answering the callee's, starts the callee's side; a hang-up ends the call. */
	@Override
	public final void handleObject(int type, Object data) {
		char status = type == 8 ? ((SipAckAttribute) ((Message) data).getAttribute('\u7007')).getSequence() : 0;
		if (status == ACK_ACCEPT) {
			startCall();
		} else if (status == ACK_HANGUP) {
			endCall(STATUS_REMOTE_HANGUP, "对方挂断！");
		}
	}

	@Override
	public final void handleError(String peerId) {
		if (peerId.equals(this.peerId) || peerId.equals(pendingTarget)) {
			endCall(CODE_PEER_CLOSED, "通话方关闭连接!");
		}
	}

	private void endCall(int code, String text) {
		sender.reset();
		dispatchTo(client, InviteWaitHandler.getInstance(client));
		handleString(code, text);
	}

	@Override
	public final void handleString(int type, String text) {
		client.notifyTask(type, text);
	}

	@Override
	public final String toString() {
		return "Call";
	}
}
