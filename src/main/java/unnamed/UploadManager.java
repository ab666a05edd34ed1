/*
 * Shared upload coordinator. init() registers it with the dispatcher and reads the upload and
 * upload-center flags; when either is set, it creates the ping sender and relay and loads up to
 * ten configured peers. onMessage() routes by message type: 808 goes to the pending transfer whose
 * hash matches the payload, and 818 replies are logged, forwarded or turned into a missing-block
 * request. Types 816 and 817 answer or remove sync peers, while 807 and 809 go to the relay only
 * when their flag is on. register(), unregister() and cancelTask() maintain the pending transfers.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

public final class UploadManager implements MessageListener, FileEventListener {
	/**
	 * Null until init() finds a flag set. The 818 branch checks for null, while 807 and 809 rely
	 * on their flags, which are only true once it exists.
	 */
	private UploadRelay configStore;
	private ConnectUploadCenter pingSender;
	private static UploadManager instance;
	/**
	 * Maps each transfer's cache key to the transfer; shared by register(), unregister(),
	 * cancelTask() and the 808 lookup.
	 */
	private Hashtable pendingTasks;
	private boolean uploadEnabled;
	private boolean downloadEnabled;
	/**
	 * Set by init(); peer loading and the 816 reply both use its connection handler.
	 */
	private MessageDispatcher2 owner;

    public UploadManager() {
        pendingTasks = new Hashtable();
        uploadEnabled = false;
        downloadEnabled = false;
        owner = null;
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public final void init(MessageDispatcher2 dispatcher) {
        owner = dispatcher;
        dispatcher.register(this);
        // Each flag is set only when its property equals exactly "true", case included.
        if (ServerConfig.getProperty(ServerConfig.uploadServerKey) != null && ServerConfig.getProperty(ServerConfig.uploadServerKey).equals("true")) {
            uploadEnabled = true;
        }
        if (ServerConfig.getProperty(ServerConfig.uploadCenterServerKey) != null && ServerConfig.getProperty(ServerConfig.uploadCenterServerKey).equals("true")) {
            downloadEnabled = true;
        }
        // With both flags off, no peers are loaded and pingSender and configStore stay null.
        if (!uploadEnabled && !downloadEnabled) {
            return;
        }
        pingSender = new ConnectUploadCenter(dispatcher.getConnectionHandler());
        configStore = new UploadRelay(dispatcher, this);
        // Entries "upload0" to "upload9" have the form "<id>|<host>:<port>".
        for (int i = 0; i < 10; i++) {
            String entry = ServerConfig.serverProperties.getProperty("upload" + i);
            if (entry == null) {
                continue;
            }
            int sep = entry.indexOf("|");
            if (sep < 0) {
                continue;
            }
            String peerId = entry.substring(0, sep).trim();
            // An entry "a1|hostA:7000" gives peer id "a1", host "hostA" and port 7000. Entries
            // without "|", with ":" missing or first, or with a non-numeric port are skipped, and
            // gaps in the numbering are allowed.
            sep = (entry = entry.substring(sep + 1, entry.length()).trim()).indexOf(":");
            if (sep <= 0) {
                continue;
            }
            String portText = entry.substring(sep + 1).trim();
            int port;
            try {
                port = Integer.parseInt(portText);
            } catch (Exception e) {
                continue;
            }
            PeerInfo peer = ServerConfig.createPeer(peerId, entry.substring(0, sep), port);
            // Every parsed peer is added to the connection config. Only peers whose id differs
            // from ServerConfig.emptyValue become ping targets and relay destinations.
            owner.getConnectionHandler().getConfig().addPeer(peer);
            if (!peer.getPeerId().equals(ServerConfig.emptyValue)) {
                pingSender.addTarget(peer);
                configStore.addDestination(peerId);
            }
        }
    }

    @Override
    public final void onFileEvent(File file, String md5, Object hash[]) {
        // A file is dispatched only when the first hash element equals md5; a null hash or a
        // mismatch dispatches nothing.
        if (hash != null && hash[0].equals(md5)) {
            AppContext.getInstance().dispatchFile(file, md5);
            return;
        }
        if (hash != null) {
            hash[0].toString();
        }
    }

    @Override
    public final void onMessage(Message message) {
        // Scans the pending transfers for one whose hash equals the message payload byte for byte.
        // The first match gets the message; with no match, the message is dropped.
        if (message.getMessageType() == 808) {
            Enumeration keys = pendingTasks.keys();
            FileTransfer2 transfer;
            do {
                if (!keys.hasMoreElements())
                    return;

                transfer = (FileTransfer2) pendingTasks.get(keys.nextElement());

            } while (!Arrays.equals(message.getPayload(), transfer.getHash()));

            transfer.enqueue(message);
            return;
        }
        if (message.getMessageType() == 818) {
            FileUploadResponseAttribute response = (FileUploadResponseAttribute) message.getAttribute('\u8073');
            if (response != null && configStore != null) {
                String senderId = message.getSourceId();
                byte payload[] = response.getPayload();
                char status = response.getStatus();
                String typeName = "FileUploadResponseAttribute";
                String name = response.getName();
                // Single-byte payloads equal to one of the UploadManager2 error codes are logged
                // and dropped before any deserializing. Only errorClosed also makes the relay
                // forward its cached data for the name.
                if (payload.length == 1 && payload[0] == UploadManager2.errorNotReady) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u5206\u4e2d\u5fc3\u53d1\u6765\u7684\u6570\u636e\u662f\u9519\u7684 "
                            + name + " \u53d1\u9001\u8005: " + senderId + " \u6587\u4ef6\u540d: " + typeName + " \u5757\u53f7: "
                            + (int) status + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (payload.length == 1 && payload[0] == UploadManager2.errorNoData) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u4e0a\u4f20\u4e2d\u5fc3\u5728\u5199\u5165\u6570\u636e\u65f6\u51fa\u9519 "
                            + name + " \u53d1\u9001\u8005: " + senderId + " \u6587\u4ef6\u540d: " + typeName + " \u5757\u53f7: "
                            + (int) status + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (payload.length == 1 && payload[0] == UploadManager2.errorUnavailable) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u4e0a\u4f20\u4e2d\u5fc3\u7684\u5199\u5165\u961f\u5217\u6ee1\u4e86 "
                            + name + " \u53d1\u9001\u8005: " + senderId + " \u6587\u4ef6\u540d: " + typeName + " \u5757\u53f7: "
                            + (int) status + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (payload.length == 1 && payload[0] == UploadManager2.errorExpired) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u6574\u4e2a\u6587\u4ef6\u90fd\u9519\u4e86 "
                            + name + " \u53d1\u9001\u8005: " + senderId + " \u6587\u4ef6\u540d: " + typeName + " \u5757\u53f7: "
                            + (int) status + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (payload.length == 1 && payload[0] == UploadManager2.errorClosed) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u6574\u4e2a\u6587\u4ef6\u5199\u5165\u5b8c\u6bd5\uff0c\u6b63\u786e\uff01 "
                            + name + " \u53d1\u9001\u8005: " + senderId + " \u6587\u4ef6\u540d: " + typeName + " \u5757\u53f7: "
                            + (int) status
                            + " \u4f5c\u4e3a\u4e0a\u4f20\u670d\u52a1\u5668\uff0c\u628a\u8fd9\u6761\u6d88\u606f\u53d1\u7ed9\u4e0a\u4f20\u8005\u3002 "));
                    configStore.forwardCachedData(name);
                    return;
                }
                // Otherwise the payload lists the blocks the upload center already has.
                Object received = ServerConfig.deserialize(payload);
                // Anything that does not deserialize to a BitSet is passed on as null.
                BitSet blocks = received instanceof BitSet ? (BitSet) received : null;
                ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20\uff1a\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u54cd\u5e94\uff0c\u8bf4\u6211\u5df2\u6536\u5230\u8fd9\u4e9b\u6570\u636e\uff0c\u4e0a\u4f20\u670d\u52a1\u5668\u5982\u679c\u53d1\u73b0\u4e0a\u4f20\u4e2d\u5fc3\u6ca1\u6709\u5b8c\u6574\u7684\u6570\u636e \u5c31\u4ece\u672c\u5730\u628a\u6240\u7f3a\u6570\u636e\u53d1\u7ed9\u4e0a\u4f20\u4e2d\u5fc3\u3002"
                        + blocks));
                configStore.handleMissingBlocks(name, blocks);
            }
            return;
        }
        if (message.getMessageType() == 816) {
            UploadCenterSynAttribute syncAttribute = (UploadCenterSynAttribute) message.getAttribute('\u8074');
            ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u4e2d\u5fc3\u6536\u5230ping\u54cd\u5e94\u4e86 " + syncAttribute));
            // The sink is looked up from the sync info only when the attribute is present. The
            // reply is a host response carrying this handler's id, the sender's id and the peer id
            // from the sync info.
            PacketSink sink = syncAttribute != null ? owner.getConnectionHandler().lookupByRequest(1, syncAttribute.getSyncInfo()) : null;
            if (syncAttribute != null && sink != null) {
                String senderId = message.getSourceId();
                try {
                    // A failed send is only printed; either way, the method ends after this
                    // branch.
                    sink.send(StunMessageFactory.createHostResponse(owner.getConnectionHandler().getHandlerState().getId(), senderId, syncAttribute.getSyncInfo().getPeerId()));
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (AppException ne) {
                    ne.printStackTrace();
                    return;
                }
            }
        } else if (message.getMessageType() == 817) {
            UploadCenterSynAttribute syncAttribute = (UploadCenterSynAttribute) message.getAttribute('\u8074');

            if (syncAttribute != null && pingSender != null) {
                // A non-null attribute removes its peer from the ping targets; pingSender is null
                // when init() skipped setup.
                pingSender.removePeer(syncAttribute.getSyncInfo().getPeerId());
                return;
            }
        } else if (message.getMessageType() == 807) {
            // Type 807 needs uploadEnabled and type 809 needs downloadEnabled; otherwise the
            // message is ignored.
            if (!uploadEnabled) {
                return;
            }
            configStore.handleUpload(message);
        } else if (message.getMessageType() == 809) {
            if (!downloadEnabled) {
                return;
            }
            configStore.handleRequest(message);
        }
    }

    // At most three transfers are registered at a time.
    public final int register(FileTransfer2 transfer) {
    	
    	// A fourth transfer is refused with -5, and a duplicate cache key with -7. With keys A and
    	// B registered, C returns 11 and gets this manager as its listener, and then D returns -5.
    	if(pendingTasks.size() > 2)
    		return -5;
    	
    	Object existing = pendingTasks.get(transfer.getCacheKey());
    	if (existing != null) {
    		return -7;
    	}
    	
    	pendingTasks.put(transfer.getCacheKey(), transfer);
        
    	transfer.setListener(this);
    	
    	return 11;
    }

    /**
     * Only forgets the entry; unlike cancelTask(), it does not stop the transfer.
     */
    public final void unregister(String key) {
        pendingTasks.remove(key);
    }

    public final void cancelTask(String path, int channelNo, String label, String tag) {
        FileTransfer2 transfer;
        String key;
        // An unknown key removes nothing and stops nothing.
        key = FileTransfer2.buildKey(path, channelNo, label, tag);
        transfer = (FileTransfer2) pendingTasks.remove(key);

        if (transfer != null) {
            transfer.stop();
        }
    }
}
