package unnamed;

/**
 * Run by a server (public address) for a peer behind NAT, which the server cannot reach: the
 * server's own info goes to the peer as an invite through a STUNT server, and the peer connects
 * back. The task waits up to 10 s for that session.
 */
public final class SessionReportTask extends AbstractTask {

	public SessionReportTask(SessionContext session, PeerInfo peer, int sessionType) {
		super(session, peer, sessionType);
	}

	@Override
	public final void checkAddress() {
		PeerInfo server = MessageRouter.getInstance().pickEndpoint();
		if (server == null) {
			return;
		}
		MessageRouter.getInstance().sendCommand(peer.getPeerId(), 1, server.getPeerId(), MessageRouter.STAGE_0);
		await(10000);
		done = true;
	}
}
