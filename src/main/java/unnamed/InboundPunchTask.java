package unnamed;

/**
 * UDP hole punch to a peer behind another NAT. The side that starts it (active) first asks the
 * peer, through a STUNT server, to punch back (an invite); both then send hellos to the other's
 * public UDP address, which opens each NAT for the other's packets.
 */
public final class InboundPunchTask extends AbstractTask {

	private final boolean active;

	public InboundPunchTask(SessionContext session, PeerInfo peer, boolean active) {
		super(session, peer, 0);
		this.active = active;
	}

	@Override
	public final void checkAddress() {
		if (this.active) {
			PeerInfo server = MessageRouter.getInstance().pickEndpoint();
			if (server == null) {
				return;
			}
			MessageRouter.getInstance().sendCommand(peer.getPeerId(), 0, server.getPeerId(), MessageRouter.STAGE_0);
		}
		ReconnectTask.sendHellos(this, peer.getPublicUdpAddress().getSocketAddress(), 10);
	}
}
