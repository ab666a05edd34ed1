package unnamed;

/**
 * One sync source of a pushed live channel: its connection is kept (ReconnectThread looks every
 * 20 s and calls checkState when it is gone), and on each new connection it is taken on as a
 * receiver of the channel.
 */
final class SyncSource2 {
	SessionContext context;
	String channelId; // the source's node id
	private String streamKey;
	private SyncSource source;
	String lock = new String("lock");
	volatile boolean stopped = false;

	SyncSource2(SessionContext context, String streamKey, SyncSource source) {
		this.context = context;
		this.streamKey = streamKey;
		this.source = source;
		this.channelId = source.getSourceId();
	}

	/** Connects to the source at its address and, once connected, sends it the channel. */
	final void checkState() {
		PeerInfo peer = new PeerInfo();
		peer.setPeerId(channelId);
		peer.setNetType(NodeType.PEER);
		HostEndpoint at = new HostEndpoint(source.getHost(), source.getPort());
		peer.setPublicTcpAddress(at);
		peer.setPrivateTcpAddress(at);
		peer.setPublicUdpAddress(at);
		peer.setPrivateUdpAddress(at);
		new ConnectionDispatcher(context).dispatch(peer, 1, 0);
		for (int i = 0; i < 50 && !stopped; i++) {
			if (context.lookup(1, channelId) != null) {
				push();
				return;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	final void push() {
		PeerDataManager.instance().push(streamKey, channelId, UniqueId.create().getBytes());
	}

	final void stop() {
		stopped = true; // it stays a receiver of the channel: the channel's stop (-2) reaches it
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
