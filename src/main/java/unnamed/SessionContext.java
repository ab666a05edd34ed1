/*
 * Routes peer traffic and holds the collaborators of one session. An int type picks the transport
 * throughout: 0 is the P2pNetworkManager secondary channel, 1 the PeerConnector primary channel,
 * and 2 the MulticastPeer fallback, which only lookup serves. dispatch sends type 0x0303 messages
 * to a pooled TaskDispatcher once setCallback has run, and other messages to the handler
 * registered for their group. setConfig must come before initTransport, and setHandler before
 * getHandlerState or getHandlerKey.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public final class SessionContext implements PeerListener {
    /**
     * Maps the Uuid.groupKey of each handler's context id to that MessageDispatcher2.
     */
    private Hashtable handlers = new Hashtable();
    private ShareStore callback;
    /**
     * Default handler set by setHandler; dispatch also falls back to it when keyedDispatch is on.
     */
    private MessageDispatcher2 handler = null;
    private PeerInfo request = null;
    private PeerManager config;
    private TransferManager transport;
    private PeerConnector primaryChannel;
    private P2pNetworkManager secondaryChannel;
    private MulticastPeer fallback;
    /** Serves other peers' file requests (0x0303) on a pool, once the account's shares are known. */
    private TaskDispatcher fileRequests;

    public final void setPrimaryChannel(PeerConnector primaryChannel) {
        this.primaryChannel = primaryChannel;
    }

    public final void setSecondaryChannel(P2pNetworkManager secondaryChannel) {
        this.secondaryChannel = secondaryChannel;
    }

    public final PeerConnector getPrimaryChannel() {
        return primaryChannel;
    }

    public final P2pNetworkManager getSecondaryChannel() {
        return secondaryChannel;
    }

    /**
     * 按不同的实现类型获得对等体列表
     *
     * @param type 对等体类型
     * @return 按指定实现类型得到的对等体列表
     */
    public final ArrayList getItems(int type) {
        // Type 0 needs secondaryChannel set and falls through to null when it has no network; any
        // type other than 0 or 1 also gives null.
        if (type == 0 && this.secondaryChannel.getNetwork() != null) {
            return this.secondaryChannel.getNetwork().getList();
        }
        if (type == 1) {
            return this.primaryChannel.getConnection().getList();
        }
        return null;
    }

    /**
     * 设置对等体查询机制
     */
    public final void setFallback(MulticastPeer fp) {
        this.fallback = fp;
    }

    public final void initTransport() {
        // The TransferManager gets the config held at this moment, so setConfig goes first.
        this.transport = new TransferManager(this.config, this);
    }

    public final void setConfig(PeerManager config) {
        this.config = config;
    }

    public final void setCallback(ShareStore callback) {
        this.callback = callback;
        // Each call builds a new TaskDispatcher with its own BoundedThreadPool from the pool's
        // static settings.
        this.fileRequests = new TaskDispatcher(this, new BoundedThreadPool(BoundedThreadPool.corePoolSize,
                BoundedThreadPool.maximumPoolSize, BoundedThreadPool.queueCapacity,
                BoundedThreadPool.keepAliveMillis, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    public final ShareStore getCallback() {
        return callback;
    }

    public final PeerManager getConfig() {
        return config;
    }

    public final void setHandler(MessageDispatcher2 handler) {
        this.handler = handler;
        // The default handler is also registered under its group key.
        registerHandler(handler);
    }

    public final void registerHandler(MessageDispatcher2 handler) {
        // A later handler whose id yields the same group key replaces the earlier one.
        this.handlers.put(Uuid.groupKey((String) handler.getContext().getId()), handler);
    }

    /**
     * 按对等体实现类，对等体的ID查找相应的对等体
     *
     * @param type 对等体的实现类
     * @param key  对等体的key
     * @return 查找的对等体
     */
    public final PacketSink lookup(int type, String key) {
        if (type == 0) {
            return this.secondaryChannel.findNode(key);
        }
        if (type == 1) {
            return this.primaryChannel.lookup(key);
        }
        if (type == 2) {
            // The fallback is returned whatever the key.
            return this.fallback;
        }
        return null;
    }

    /**
     * 根据不同的对等体实现方式，以及对等体信息查找相应的对等体
     *
     * @param type    对等体的实现方式
     * @param request 对等体信息
     * @return 相应的对等体
     */
    public final PacketSink lookupByRequest(int type, PeerInfo request) {
        // Only the request's peer id is used.
        return this.lookup(type, request.getPeerId());
    }

    public final void dispatch(Message p) {
        // Before setCallback, fileRequests is null and 0x0303 messages take the group route
        // instead.
        if (p.getMessageType() == '\u0303' && this.fileRequests != null) {
            this.fileRequests.dispatch(p);
            return;
        }
        MessageDispatcher2 dispatcher = (MessageDispatcher2)
                this.handlers.get(Uuid.groupKey(p.getGroupId()));

        if (dispatcher == null && MessageDispatcher2.keyedDispatch) {
            dispatcher = this.handler; // the debug block's load tests take their answers by request id, in any group
        }
        // Only dispatch when a handler is registered for the message.
        if (dispatcher != null) {
            dispatcher.dispatch(p);
        }
    }

    public final HandlerState getHandlerState() {
        // Needs setHandler to have run first, as does getHandlerKey.
        return this.handler.getSession();
    }

    public final String getHandlerKey() {
        return (String) this.handler.getContext().getId();
    }

    public final MessageDispatcher2 getHandler() {
        return handler;
    }

    public final PeerInfo getRequest() {
        return request;
    }

    public final void setRequest(PeerInfo request) {
        this.request = request;
    }

    public final TransferManager getTransport() {
        return transport;
    }

    public final void addEntry(int type, TaskListener entry) {
        if (type == 1) {
            this.primaryChannel.getConnection().add(entry);
            return;
        }

        // Types other than 0 and 1, or type 0 with no network, add nothing.
        if (type == 0 && this.secondaryChannel.getNetwork() != null) {
            this.secondaryChannel.getNetwork().add(entry);
        }
    }
}
