package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The account's shared files as one object for the windows, the scanner and the transfers: a
 * singleton over the ShareStore that the login makes and keeps in its SessionContext. Files are
 * hashed (MD5 and a CRC16 per 60 KiB chunk) one at a time by an Md5Worker from pendingRequests.
 */
public final class FileCache2 {
	private static FileCache2 instance = null;

	/** Queued Object[]{File, expected md5 or null, FileEventListener or null}; Md5Worker takes them. */
	final ArrayList pendingRequests = new ArrayList();
	boolean enabled = true;
	/** The logged-in session; its callback is the account's ShareStore. */
	SessionContext session;
	private Md5Worker worker;

	public static synchronized FileCache2 getInstance() {
		if (instance == null)
			instance = new FileCache2();
		return instance;
	}

	public final FileCache2 getSelf() {
		return this;
	}

	private ShareStore getStore() {
		return session.getCallback();
	}

	public final int getFileCount() {
		return getStore().getShareCount();
	}

	public final Object[] getAllItems() {
		return getStore().getShareDirs();
	}

	public final void deleteFile(File dir) {
		getStore().addShareDir(dir);
	}

	public final Hashtable getFileTable() {
		return getStore().getShareTable();
	}

	public final Hashtable getTable() {
		return getStore().getShareTable();
	}

	public final Md5FileInfo[] getEntries() {
		return getStore().getShares();
	}

	public final void persistEntry(Md5FileInfo entry) throws IOException {
		getStore().removeShare(entry);
	}

	public final void persistEntries(Md5FileInfo[] entries) {
		getStore().removeShares(entries);
	}

	public final void removeFiles(File[] dirs) {
		getStore().pruneMovedDirs(dirs);
	}

	public final Md5FileInfo scan(File file) throws IOException {
		return getStore().addShareFromFile(file);
	}

	public final ArrayList scan(File file, String key) {
		return getStore().removeDuplicates(file, key);
	}

	public final boolean isStored(File file) {
		return getStore().hasIntactCopy(file);
	}

	public final File getFile(String key) {
		return getStore().getShareFile(key);
	}

	public final File resolveStoredFile(String md5) {
		return LocalFileStore.resolveStoredFile(md5);
	}

	/**
	 * Tells the network what this peer shares: a publish (0x0203) with the local peer and the
	 * shares' records (0x8052), sent where the peer keeps in touch with the servers.
	 */
	public final void startPublish() {
		try {
			Message message = new PublishMessage();
			PeerInfoAttribute peer = new PeerInfoAttribute();
			peer.setPeer(session.getRequest());
			message.addAttribute(peer);
			ResourceAttribute resources = new ResourceAttribute('\u8052');
			resources.setResources(getStore().getShareInfos());
			message.addAttribute(resources);
			message = StunMessageFactory.build(session.getHandlerKey(), session.getHandlerState().getId(), message);
			message.setTransactionId(UniqueId.create().getBytes());
			session.lookup(2, null).send(message);
		} catch (IOException e) {
		} catch (AppException e) {
		}
	}

	/** Hashes and shares a file found by the scan; Md5Worker only takes files of a known MD5. */
	public final void lookupEntry(File file) {
		try {
			getStore().addShareFromFile(file);
		} catch (IOException e) {
		}
	}

	/**
	 * Queues the file to be hashed; when md5 is given the hash must match it. The listener hears
	 * onFileEvent(file, md5, hash) when the file is done.
	 */
	public final void enqueue(File file, String md5, FileEventListener listener) {
		synchronized (pendingRequests) {
			if (worker == null) {
				worker = new Md5Worker(this);
				worker.setDaemon(true);
				worker.start();
			}
			pendingRequests.add(new Object[] { file, md5, listener });
			pendingRequests.notify();
		}
	}

	/** A file whose hash is not the expected one is not shared under that key. */
	final void handleHashMismatch(String md5) {
		Md5FileInfo share = getStore().getShare(md5);
		if (share != null)
			getStore().removeShares(new Md5FileInfo[] { share });
	}

	public final Md5FileInfo saveFile(File file, String md5, byte[] crc) {
		return storeFile(file, md5, crc);
	}

	/** Shares the hashed file; null when it could not be saved. */
	public final Md5FileInfo storeFile(File file, String md5, byte[] crc) {
		try {
			return getStore().addShare(md5, crc, file);
		} catch (IOException e) {
			return null;
		}
	}
}
