package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

public final class UploadManager implements MessageListener, FileEventListener {
	private UploadRelay configStore;
	private ConnectUploadCenter pingSender;
	private static UploadManager instance;
	private Hashtable pendingTasks;
	private boolean uploadEnabled;
	private boolean downloadEnabled;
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

    public final void init(MessageDispatcher2 messagedispatcher) {
        owner = messagedispatcher;
        messagedispatcher.register(this);
        if (ServerConfig.getProperty(ServerConfig.uploadServerKey) != null && ServerConfig.getProperty(ServerConfig.uploadServerKey).equals("true")) {
            uploadEnabled = true;
        }
        if (ServerConfig.getProperty(ServerConfig.uploadCenterServerKey) != null && ServerConfig.getProperty(ServerConfig.uploadCenterServerKey).equals("true")) {
            downloadEnabled = true;
        }
        if (!uploadEnabled && !downloadEnabled) {
            return;
        }
        pingSender = new ConnectUploadCenter(messagedispatcher.getConnectionHandler());
        configStore = new UploadRelay(messagedispatcher, this);
        // Entries "upload0" to "upload9" have the form "<id>|<host>:<port>".
        for (int i = 0; i < 10; i++) {
            String s = ServerConfig.serverProperties.getProperty("upload" + i);
            if (s == null) {
                continue;
            }
            int j = s.indexOf("|");
            if (j < 0) {
                continue;
            }
            String s1 = s.substring(0, j).trim();
            j = (s = s.substring(j + 1, s.length()).trim()).indexOf(":");
            if (j <= 0) {
                continue;
            }
            String s2 = s.substring(j + 1).trim();
            int k;
            try {
                k = Integer.parseInt(s2);
            } catch (Exception exception2) {
                continue;
            }
            PeerInfo peerinfo = ServerConfig.createPeer(s1, s.substring(0, j), k);
            owner.getConnectionHandler().getConfig().addPeer(peerinfo);
            if (!peerinfo.getPeerId().equals(ServerConfig.emptyValue)) {
                pingSender.addTarget(peerinfo);
                configStore.addDestination(s1);
            }
        }
    }

    @Override
    public final void onFileEvent(File file, String s, Object aobj[]) {
        if (aobj != null && aobj[0].equals(s)) {
            AppContext.getInstance().dispatchFile(file, s);
            return;
        }
        if (aobj != null) {
            aobj[0].toString();
        }
    }

    @Override
    public final void onMessage(Message message) {
        if (message.getMessageType() == 808) {
            Enumeration enumeration = pendingTasks.keys();
            FileTransfer2 filetransfer;
            do {
                if (!enumeration.hasMoreElements())
                    return;

                filetransfer = (FileTransfer2) pendingTasks.get(enumeration.nextElement());

            } while (!Arrays.equals(message.getPayload(), filetransfer.getHash()));

            filetransfer.enqueue(message);
            return;
        }
        if (message.getMessageType() == 818) {
            FileUploadResponseAttribute fileuploadresponseattribute = (FileUploadResponseAttribute) message.getAttribute('\u8073');
            if (fileuploadresponseattribute != null && configStore != null) {
                String s = message.getSourceId();
                byte abyte0[] = fileuploadresponseattribute.getPayload();
                char c = fileuploadresponseattribute.getStatus();
                String s1 = "FileUploadResponseAttribute";
                String s2 = fileuploadresponseattribute.getName();
                if (abyte0.length == 1 && abyte0[0] == UploadManager2.errorNotReady) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u5206\u4e2d\u5fc3\u53d1\u6765\u7684\u6570\u636e\u662f\u9519\u7684 "
                            + s2 + " \u53d1\u9001\u8005: " + s + " \u6587\u4ef6\u540d: " + s1 + " \u5757\u53f7: "
                            + (int) c + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (abyte0.length == 1 && abyte0[0] == UploadManager2.errorNoData) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u4e0a\u4f20\u4e2d\u5fc3\u5728\u5199\u5165\u6570\u636e\u65f6\u51fa\u9519 "
                            + s2 + " \u53d1\u9001\u8005: " + s + " \u6587\u4ef6\u540d: " + s1 + " \u5757\u53f7: "
                            + (int) c + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (abyte0.length == 1 && abyte0[0] == UploadManager2.errorUnavailable) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u4e0a\u4f20\u4e2d\u5fc3\u7684\u5199\u5165\u961f\u5217\u6ee1\u4e86 "
                            + s2 + " \u53d1\u9001\u8005: " + s + " \u6587\u4ef6\u540d: " + s1 + " \u5757\u53f7: "
                            + (int) c + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (abyte0.length == 1 && abyte0[0] == UploadManager2.errorExpired) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u6574\u4e2a\u6587\u4ef6\u90fd\u9519\u4e86 "
                            + s2 + " \u53d1\u9001\u8005: " + s + " \u6587\u4ef6\u540d: " + s1 + " \u5757\u53f7: "
                            + (int) c + " \u4e0d\u5904\u7406\u3002 "));
                    return;
                }
                if (abyte0.length == 1 && abyte0[0] == UploadManager2.errorClosed) {
                    ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u6d88\u606f\u8bf4\uff1a\u6574\u4e2a\u6587\u4ef6\u5199\u5165\u5b8c\u6bd5\uff0c\u6b63\u786e\uff01 "
                            + s2 + " \u53d1\u9001\u8005: " + s + " \u6587\u4ef6\u540d: " + s1 + " \u5757\u53f7: "
                            + (int) c
                            + " \u4f5c\u4e3a\u4e0a\u4f20\u670d\u52a1\u5668\uff0c\u628a\u8fd9\u6761\u6d88\u606f\u53d1\u7ed9\u4e0a\u4f20\u8005\u3002 "));
                    configStore.forwardCachedData(s2);
                    return;
                }
                // Otherwise the payload lists the blocks the upload center already has.
                BitSet bitset = (BitSet) ServerConfig.deserialize(abyte0);
                ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20\uff1a\u4e0a\u4f20\u670d\u52a1\u5668\u6536\u5230\u4e0a\u4f20\u4e2d\u5fc3\u7684\u54cd\u5e94\uff0c\u8bf4\u6211\u5df2\u6536\u5230\u8fd9\u4e9b\u6570\u636e\uff0c\u4e0a\u4f20\u670d\u52a1\u5668\u5982\u679c\u53d1\u73b0\u4e0a\u4f20\u4e2d\u5fc3\u6ca1\u6709\u5b8c\u6574\u7684\u6570\u636e \u5c31\u4ece\u672c\u5730\u628a\u6240\u7f3a\u6570\u636e\u53d1\u7ed9\u4e0a\u4f20\u4e2d\u5fc3\u3002"
                        + bitset));
                configStore.handleMissingBlocks(s2, bitset);
            }
            return;
        }
        if (message.getMessageType() == 816) {
            UploadCenterSynAttribute obj = (UploadCenterSynAttribute) message.getAttribute('\u8074');
            ServerConfig.logInfo((Object) ("\u6d4b\u8bd5 \u4e0a\u4f20:\u4e0a\u4f20\u4e2d\u5fc3\u6536\u5230ping\u54cd\u5e94\u4e86 " + obj));
            PacketSink packetsink = obj != null ? owner.getConnectionHandler().lookupByRequest(1, obj.getSyncInfo()) : null;
            if (obj != null && packetsink != null) {
                String s6 = message.getSourceId();
                try {
                    packetsink.send(StunMessageFactory.createHostResponse(owner.getConnectionHandler().getHandlerState().getId(), s6, obj.getSyncInfo().getPeerId()));
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (AppException ne) {
                    ne.printStackTrace();
                    return;
                }
            }
        } else if (message.getMessageType() == 817) {
            UploadCenterSynAttribute obj1 = (UploadCenterSynAttribute) message.getAttribute('\u8074');

            if (obj1 != null && pingSender != null) {
                pingSender.removePeer(obj1.getSyncInfo().getPeerId());
                return;
            }
        } else if (message.getMessageType() == 807) {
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
    public final int register(FileTransfer2 filetransfer) {
    	
    	if(pendingTasks.size() > 2)
    		return -5;
    	
    	Object obj = pendingTasks.get(filetransfer.getCacheKey());
    	if (obj != null) {
    		return -7;
    	}
    	
    	pendingTasks.put(filetransfer.getCacheKey(), filetransfer);
        
    	filetransfer.setListener(this);
    	
    	return 11;
    }

    public final void unregister(String s) {
        pendingTasks.remove(s);
    }

    public final void cancelTask(String s, int i, String s1, String s2) {
        FileTransfer2 filetransfer;
        String s3;
        s3 = FileTransfer2.buildKey(s, i, s1, s2);
        filetransfer = (FileTransfer2) pendingTasks.remove(s3);

        if (filetransfer != null) {
            filetransfer.stop();
        }
    }
}
