package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Keeps asking the upload centres to connect to this upload server: every 30 seconds each centre
 * not yet connected is connected to, then gets an 0x0330 with this peer's info (0x8074). A centre
 * that answers (0x0331) is taken off the list by UploadManager.
 */
final class ConnectUploadCenter implements Runnable {
	private SessionContext context;
	private Hashtable targets = new Hashtable();

	ConnectUploadCenter(SessionContext context) {
		this.context = context;
		Thread thread = new Thread(this, "ConnectUploadCenter");
		thread.setDaemon(true);
		thread.start();
	}

	final void addTarget(PeerInfo peer) {
		targets.put(peer.getPeerId(), peer);
	}

	final void removePeer(String peerId) {
		targets.remove(peerId);
	}

	@Override
	public final void run() {
		while (true) {
			Object[] all = targets.values().toArray();
			for (int i = 0; i < all.length; i++) {
				String target = ((PeerInfo) all[i]).getPeerId();
				PacketSink sink = context.lookup(1, target);
				if (sink == null) {
					context.getTransport().addTaskRecord(target, 1, 0); // connects; the ask goes next round
					continue;
				}
				try {
					Message message = new UploadCenterRequest();
					message.addAttribute(new UploadCenterSynAttribute(context.getRequest()));
					sink.send(StunMessageFactory.build(context.getHandlerKey(), target, message));
				} catch (IOException e) {
				} catch (AppException e) {
				}
			}
			try {
				Thread.sleep(30000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
