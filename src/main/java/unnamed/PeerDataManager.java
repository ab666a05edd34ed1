package unnamed;

import java.util.Hashtable;

/**
 * The live streams this node sources: one LiveClientSender a channel key, made with the channel's
 * first block, fed each block the channel reads, and shut down when the channel stops. A viewer's
 * LIVESTART (0x0359) for a channel subscribes it under the request's transaction id; its LIVESTOP
 * (0x0360) ends its frames.
 */
final class PeerDataManager implements MessageListener {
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
			frame.getDispatcher().register(this);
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

	public final void onMessage(Message message) {
		LiveStartAttribute channel = (LiveStartAttribute) message.getAttribute('\u8084');
		if (channel == null || message.getSourceId() == null)
			return;
		LiveClientSender sender = (LiveClientSender) streams.get(channel.getChannelName());
		if (sender == null)
			return;
		if (message.getMessageType() == '\u0359')
			sender.submit(message.getSourceId(), message.getTransactionId());
		else if (message.getMessageType() == '\u0360')
			sender.removePending(message.getSourceId());
	}

	/** A sync source of the channel gets its frames unasked (FileUploadTask), under token. */
	final synchronized void push(String key, String peerId, byte[] token) {
		LiveClientSender sender = (LiveClientSender) streams.get(key);
		if (sender != null)
			sender.submit(peerId, token);
	}

	final synchronized void removeStream(String key) {
		LiveClientSender sender = (LiveClientSender) streams.remove(key);
		if (sender != null)
			sender.shutdown();
	}
}
