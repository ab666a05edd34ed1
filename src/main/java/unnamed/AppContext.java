package unnamed;

import java.awt.Frame;
import java.io.File;

/**
 * The distribution service of the joined client: the task store, the sender thread behind it, and
 * the connections the sender asks for. Made on first use, from the client's hidden owner frame.
 */
final class AppContext implements ResultListener {
    static AppContext instance;

    private MessageDispatcher2 dispatcher;
    private DistributeSender sender;
    private TaskStore store;
    private boolean listening = false;

    AppContext(MessageDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
        sender = new DistributeSender(dispatcher, this);
        store = new TaskStore(new CacheEventDispatcher(sender));
        sender.start();
    }

    static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext(((ClientContext) getMainFrame()).getDispatcher());
        }
        return instance;
    }

    /** The client's hidden owner frame. */
    static Frame getMainFrame() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof ClientContext) {
                return frames[i];
            }
        }
        return null;
    }

    final TaskStore getDispatcher() {
        return store;
    }

    /** The window is closing: the store stops reporting to it; tasks keep running. */
    final void shutdown() {
        store.clearListener();
    }

    /** Digests of distributed files are kept, and the files shared, in the account's store. */
    final ShareStore getDigestCache() {
        return dispatcher.getConnectionHandler().getCallback();
    }

    /** Asks for a connection to the peer; its parked messages go out when it connects. */
    final synchronized void connectPeer(String peerId) {
        TransferManager transport = dispatcher.getConnectionHandler().getTransport();
        if (!listening) {
            transport.addTransferListener(this);
            listening = true;
        }
        transport.addTaskRecord(peerId, 1, System.currentTimeMillis());
    }

    public final void onPeerResult(PeerInfo peer, int code, PacketSink sink) {
        if (peer != null && sink != null) {
            sender.flushPending(peer.getPeerId());
        }
    }

    public final void onPathResult(String path, int code, PacketSink sink) {
    }

    /** A file of the uploading task is ready under md5: it is sent to the task's targets. */
    final void dispatchFile(File file, String md5) {
        String name = store.findRunningTask();
        if (name != null) {
            sender.sendFile(store.getTask(name), file, md5);
        }
    }

    final void notifyCached(File file, String md5) {
        dispatchFile(file, md5);
    }
}
