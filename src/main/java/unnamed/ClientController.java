package unnamed;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.BitSet;

/**
 * Serves the blocks of this peer's files to other peers. A file request (0x0303) names the file
 * by its key in a 0x8053; it is answered (0x0304) with the block (0x8054), the bitmap of the
 * blocks held (0x8056 gives 0x8055), or the CRC16 table (0x8071 gives 0x8070, in parts of
 * decreasing size when it is longer than a block). Files are the shares of the account's
 * ShareStore and the partly downloaded files it records; reads go through one FileCache.
 * On a server (as_server) it also takes the peers' publishes (0x0203, decoded as a RequestPacket
 * that keeps its type: the peer in a 0x8038, its files in a 0x8052) into the index that answers searches.
 */
public final class ClientController implements MessageListener {
	private static ClientController instance = null;
	private FileCache cache = new FileCache();
	/** Key to the path of each file served, so that a file no longer shared leaves the cache. */
	private java.util.Hashtable paths = new java.util.Hashtable();

	public static synchronized ClientController getInstance() {
		if (instance == null)
			instance = new ClientController();
		return instance;
	}

	private ShareStore getStore() {
		return FileCache2.getInstance().session.getCallback();
	}

	/** The shared or partly downloaded file of the key, or null. */
	private File findFile(String key) {
		ShareStore store = getStore();
		File file = store.getShareFile(key);
		return file != null ? file : store.getLocalFile(key);
	}

	private static Message reply(Message request, BaseAttribute attribute) throws AppException {
		Message response = new FileResponse();
		response.addAttribute(attribute);
		response = StunMessageFactory.build(FileCache2.getInstance().session.getHandlerKey(), request.getSourceId(), response);
		response.setTransactionId(request.getTransactionId());
		return response;
	}

	/** The CRC16 table of the requested file, in as many answers as SegmentDownloader expects. */
	public final Message[] route(Message request) throws AppException {
		FileRequestAttribute req = (FileRequestAttribute) request.getAttribute('\u8053');
		byte[] table;
		if (req == null || findFile(req.getFileName()) == null
				|| (table = getStore().getPrefix(req.getFileName())) == null)
			return null;
		int size = ShareStore.chunkSize;
		if (table.length <= size)
			return new Message[] { reply(request, new FileCheckSumRequestAttribute(req.getFileName(), table)) };
		java.util.ArrayList parts = new java.util.ArrayList();
		for (int offset = 0; offset < table.length; offset += size, size--) {
			byte[] part = new byte[size];
			System.arraycopy(table, offset, part, 0, Math.min(size, table.length - offset));
			parts.add(reply(request, new FileCheckSumRequestAttribute(req.getFileName(), part)));
		}
		return (Message[]) parts.toArray(new Message[parts.size()]);
	}

	/** A block (0x8053) or the bitmap (0x8056) of a file this peer has; null for any other file. */
	public final Message routeOne(Message request) throws AppException {
		FileBitSetRequest bits = (FileBitSetRequest) request.getAttribute('\u8056');
		if (bits != null) {
			String key = bits.getFileName();
			File file = findFile(key);
			if (file == null)
				return null;
			BitSet held = getStore().getShareFile(key) != null ? null : getStore().getLocalBitSet(key);
			if (held == null) {
				int count = (int) ((file.length() + ShareStore.chunkSize - 1) / ShareStore.chunkSize);
				held = new BitSet(count);
				held.set(0, count);
			}
			return reply(request, new FileBitSetAttribute(key, 0, held));
		}
		FileRequestAttribute req = (FileRequestAttribute) request.getAttribute('\u8053');
		File file;
		if (req == null || (file = findFile(req.getFileName())) == null)
			return null;
		BitSet held = getStore().getShareFile(req.getFileName()) != null ? null
				: getStore().getLocalBitSet(req.getFileName());
		if (held != null && !held.get(req.getFileIndex()))
			return null;
		paths.put(req.getFileName(), file.getAbsolutePath());
		ByteBuffer buffer = cache.read(file.getAbsolutePath(), req.getFileIndex(), ShareStore.chunkSize);
		if (buffer == null)
			return null;
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		BufferPool.release(buffer);
		return reply(request, new FileResponseAttribute(req.getFileName(), req.getFileIndex(), data));
	}

	@Override
	public final void onMessage(Message message) {
		PeerInfoAttribute peer;
		ResourceAttribute files;
		if (ServerConfig.asServer && message.getMessageType() == '\u0203'
				&& (peer = (PeerInfoAttribute) message.getAttribute('\u8038')) != null
				&& (files = (ResourceAttribute) message.getAttribute('\u8052')) != null)
			FileCache2.getInstance().session.getConfig().addPeerWithList(peer.getPeer(), files.getResources());
	}

	/** A file no longer shared leaves the cache; its entry's timer closes it. */
	public final void unregister(String key) {
		Object path = paths.remove(key);
		if (path != null)
			cache.entries.remove(path);
	}

	/** Lists the files being read for other peers (the tray's debug item). */
	public final void reconnect() {
		cache.dumpStatus();
	}
}
