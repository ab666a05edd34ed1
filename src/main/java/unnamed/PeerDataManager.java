package unnamed;

import java.util.Hashtable;

/**
 * The live streams this node sources: one LiveClientSender a channel key, made with the channel's
 * first block, fed each block the channel reads, and shut down when the channel stops.
 */
final class PeerDataManager {
	private static PeerDataManager instance = new PeerDataManager();

	private final Hashtable streams = new Hashtable(); // channel key -> LiveClientSender

	static PeerDataManager getInstance() {
		return instance;
	}

	static PeerDataManager instance() {
		return getInstance();
	}

	/** Block index of the channel, with the stream's header; the block goes out to its viewers. */
	final synchronized void addChunk(String key, byte[] header, int index, byte[] data) {
		LiveClientSender sender = (LiveClientSender) streams.get(key);
		if (sender == null) {
			ClientContext frame = (ClientContext) AppContext.getMainFrame();
			if (frame == null)
				return;
			sender = new LiveClientSender(frame.getDispatcher().getConnectionHandler(), key);
			streams.put(key, sender);
		}
		sender.offerFrame(header, index, data, index);
	}

	/** How many peers receive the channel. */
	final synchronized int getStreamCount(String key) {
		LiveClientSender sender = (LiveClientSender) streams.get(key);
		return sender == null ? 0 : sender.getPendingCount();
	}

	final synchronized boolean hasStream(String key) {
		return streams.containsKey(key);
	}

	final synchronized void removeStream(String key) {
		LiveClientSender sender = (LiveClientSender) streams.remove(key);
		if (sender != null)
			sender.shutdown();
	}
}
