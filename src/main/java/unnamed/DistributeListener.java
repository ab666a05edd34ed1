package unnamed;

import java.io.File;
import java.util.Hashtable;
import java.util.Random;

/**
 * The receiving side of content distribution on a joined node: hands DISTRIBUTE_REQUEST (0x0333)
 * and DISTRIBUTE_STOP (0x0335) to its DownloadManager, and listens to the downloads it starts: the
 * sources a download names are connected to, each one that connects is given to the download, and
 * a whole file is hashed before the DownloadManager checks it.
 */
final class DistributeListener extends NoOpListener
		implements MessageListener, ResultListener, FileEventListener {
	final DownloadManager manager;

	private final MessageDispatcher2 dispatcher;

	private final Hashtable downloads = new Hashtable(); // md5 -> AbstractDownloadTask

	private final long seed = new Random().nextLong();

	DistributeListener(MessageDispatcher2 dispatcher) {
		this.dispatcher = dispatcher;
		dispatcher.getConnectionHandler().getTransport().addTransferListener(this);
		manager = new DownloadManager(dispatcher, this, FileCache2.getInstance());
	}

	@Override
	public final void onMessage(Message message) {
		if (message.getMessageType() == '\u0333')
			manager.processDownloadMessage(message);
		else if (message.getMessageType() == '\u0335')
			manager.removeRequest(message);
	}

	@Override
	public final void onEvent(String md5, AbstractDownloadTask task) {
		downloads.put(md5, task);
	}

	@Override
	public final void onEventObject(AbstractDownloadTask task) {
		downloads.values().remove(task);
	}

	@Override
	public final void onList(String[] ids) {
		for (int i = 0; i < ids.length; i++)
			dispatcher.getConnectionHandler().getTransport().addTaskRecord(ids[i], 1, seed);
	}

	@Override
	public final void onPeerResult(PeerInfo peer, int code, PacketSink sink) {
		if (sink == null || code != 1)
			return;
		Object[] all = downloads.values().toArray();
		for (int i = 0; i < all.length; i++)
			((AbstractDownloadTask) all[i]).listener.sendIfAllowed(peer.getPeerId());
	}

	/** A download is whole: the share store's hasher makes its MD5 and CRCs (Md5Worker). */
	@Override
	public final void onFile(File file, String md5) {
		FileCache2.getInstance().enqueue(file, md5, this);
	}

	/** Hashed: DownloadManager checks the MD5 and moves the file to its place. */
	@Override
	public final void onFileEvent(File file, String md5, Object[] hash) {
		manager.startTask(file, md5, hash);
	}

	@Override
	public final void onPathResult(String path, int code, PacketSink sink) {
	}
}
