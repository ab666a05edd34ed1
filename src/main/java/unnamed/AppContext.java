package unnamed;

import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The distribution service of the joined client: the task store, the sender thread behind it, and
 * the connections the sender asks for, and the targets' reports (0x0334, 0x0336) kept per task in a
 * FileDispatcher. Made on first use, from the client's hidden owner frame.
 */
final class AppContext implements ResultListener, MessageListener {
    static AppContext instance;

    private MessageDispatcher2 dispatcher;
    private DistributeSender sender;
    private TaskStore store;
    private boolean listening = false;
    private Hashtable reports = new Hashtable(); // task name -> FileDispatcher

    AppContext(MessageDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
        sender = new DistributeSender(dispatcher, this);
        store = new TaskStore(new CacheEventDispatcher(sender));
        sender.start();
        dispatcher.register(this);
    }

    /** A target's report on a file of its tasks: the file's row, the target's percent, the report. */
    public final void onMessage(Message message) {
        Map report;
        if (message.getMessageType() == '\u0334') {
            report = ((DistributeResponseAttribute) message.getAttribute('\u8076')).getReport();
        } else if (message.getMessageType() == '\u0336') {
            report = ((DistributeStateAttribute) message.getAttribute('\u8078')).getReport();
        } else {
            return;
        }
        String node = message.getSourceId();
        String[] names = (String[]) report.get("taskNum");
        for (int i = 0; names != null && i < names.length; i++) {
            DistributeTask2 task = store.getTask(names[i]);
            File file = task == null ? null : findFile(task, (String) report.get("md5"));
            if (file == null) {
                continue;
            }
            FileDispatcher files = (FileDispatcher) reports.get(task.getName());
            if (files == null) {
                reports.put(task.getName(), files = new FileDispatcher(task));
            }
            files.syncTasks();
            if (report.get("error") != null) {
                files.setState(node, file, ((Character) report.get("error")).charValue());
            } else if (report.get("path") != null) {
                files.recordMessage(node, file, (String) report.get("path"));
            } else if (report.get("percent") != null) {
                files.setProgress(node, file, ((Integer) report.get("percent")).intValue());
            } else if (report.get("effect") != null) {
                long[] effect = (long[]) report.get("effect");
                files.addProgress(node, file, effect[0], effect[1]);
            }
            task.setDispatchState(node, files.getAverageProgress(node));
            task.notifyMessage(files.buildReport());
        }
    }

    private static File findFile(DistributeTask2 task, String md5) {
        for (Enumeration e = task.getFiles().keys(); e.hasMoreElements();) {
            File file = (File) e.nextElement();
            if (task.getFiles().get(file).equals(md5)) {
                return file;
            }
        }
        return null;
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
