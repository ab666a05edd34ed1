package unnamed;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Reaches a peer over UDP with no punching: a hello (0x0302) to its private address when both sit
 * behind one public address, else to its public one; tried again each second, up to 5 times, until
 * the peer's UDP session exists.
 */
public final class ReconnectTask extends AbstractTask {

	public ReconnectTask(SessionContext session, PeerInfo peer) {
		super(session, peer, 0);
	}

	@Override
	public final void checkAddress() {
		PeerInfo self = session.getRequest();
		InetSocketAddress address = Arrays.equals(self.getPublicUdpAddress().getAddressBytes(),
				peer.getPublicUdpAddress().getAddressBytes()) ? peer.getPrivateUdpAddress().getSocketAddress()
				: peer.getPublicUdpAddress().getSocketAddress();
		sendHellos(this, address, 5);
	}

	/** Sends up to count hellos over UDP to address, one a second, until the peer's session exists. */
	static void sendHellos(AbstractTask task, InetSocketAddress address, int count) {
		for (int i = 0; i < count && !task.closed && !task.aborted; i++) {
			if (task.session.lookup(0, task.peer.getPeerId()) != null) {
				task.done = true;
				return;
			}
			try {
				Message hello = StunMessageFactory.createSimpleRequest(task.session.getHandlerKey(),
						task.peer.getPeerId());
				hello.setSocketAddress(address);
				task.session.getSecondaryChannel().send(hello);
			} catch (NullFieldException e) {
				return;
			}
			task.await(1000);
		}
	}
}
