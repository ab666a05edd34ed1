/*
 * Keeps the session's known peers in a SessionManager2 and answers queries from it. Queries cover
 * all, online, offline, connected, relay and name-server peers, plus file sources. syncWithPeers
 * sends simple requests built by StunMessageFactory to several targets. These are the default
 * sink, server and relay names not yet in the peer list, and a chosen source peer, reached over
 * the secondary channel and through a per-peer sink or a queued callback. Nearly every send
 * swallows its exceptions, so one failure does not stop the later steps.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public final class PeerManager implements PeerListener {
    private SessionManager2 peerList;
    private SessionContext context;
    /**
     * Random per-instance id, recorded with queued callback tasks in syncWithPeers.
     */
    private long sessionId;

    public PeerManager(final SessionContext context) {
        super();
        this.sessionId = 0L;
        this.peerList = new SessionManager2();
        this.sessionId = new Random().nextLong();
        this.context = context;
    }

    public final SessionManager2 getPeerList() {
        return this.peerList;
    }

    public final void addPeer(final PeerInfo peerInfo) {
        this.peerList.addTask(peerInfo);
    }

    public final void removePeer(final PeerInfo peerInfo) {
        this.peerList.storeTask(peerInfo);
    }

    public final void addPeerWithList(final PeerInfo peerInfo, final ArrayList peers) {
        this.peerList.addTaskAndNotify(peerInfo, peers);
    }

    public final PeerInfo[] getAllPeers() {
        return this.peerList.getLiveTasks();
    }

    public final void removePeerById(final String peerId) {
        this.peerList.removeKey(peerId);
    }

    /**
     * Online here means SessionManager2's running tasks; getOfflinePeers returns its seeding
     * tasks.
     */
    public final PeerInfo[] getOnlinePeers() {
        return this.peerList.getRunningTasks();
    }

    public final PeerInfo[] getOfflinePeers() {
        return this.peerList.getSeedingTasks();
    }

    /** The known peers this session has a TCP connection with. */
    public final PeerInfo[] getConnectedPeers() {
        // Names on the primary channel's connection that do not resolve to a known peer are
        // dropped.
        final String[] names = this.context.getPrimaryChannel().getConnection().getNames();
        final ArrayList peers = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            final PeerInfo info = this.findPeer(names[i]);
            if (info != null) {
                peers.add(info);
            }
        }
        return (PeerInfo[]) peers.toArray(new PeerInfo[peers.size()]);
    }

    /** The known peers whose relay flag (isrelay) is set. */
    public final PeerInfo[] getRelays() {
        final ArrayList relays = new ArrayList();
        // Each stored id is looked up again through findPeer, and ids that no longer resolve are
        // skipped.
        final java.util.Iterator ids = this.peerList.store.snapshot().keySet().iterator();
        while (ids.hasNext()) {
            final PeerInfo info = this.findPeer((String) ids.next());
            if (info != null && info.isRelay()) {
                relays.add(info);
            }
        }
        return (PeerInfo[]) relays.toArray(new PeerInfo[relays.size()]);
    }

    /** A name server (sipserver) of the peer lists, of isp and city where there is one; null if none. */
    public final PeerInfo pickSip(final String isp, final String city) {
        final ArrayList sips = new ArrayList();
        // Reads the store's peer map directly and keeps those flagged isSip. HdPicker.selectRandom
        // then chooses among them by isp and city.
        for (final Object p : this.peerList.store.peers.values()) {
            if (((PeerInfo) p).isSip()) {
                sips.add(p);
            }
        }
        return sips.isEmpty() ? null : HdPicker.selectRandom((PeerInfo[]) sips.toArray(new PeerInfo[sips.size()]), isp, city);
    }

    public final PeerInfo findPeer(final String peerId) {
        return this.peerList.findTask(peerId);
    }

    /**
     * Reads the request's city into sourceId and its isp into localId. The offline peers are the
     * pool to pick from.
     */
    final PeerInfo selectSourcePeer() {
        final String sourceId = this.context.getRequest().getCity();
        final String localId = this.context.getRequest().getIsp();
        final PeerInfo[] peers = this.peerList.getSeedingTasks();
        // When the stuntpeerid system property names a peer the config knows, that peer is
        // returned. An unknown id falls through to the random pick.
        final String stuntPeerId = System.getProperty("stuntpeerid");
        if (stuntPeerId != null) {
            final PeerInfo info = this.context.getConfig().findPeer(stuntPeerId);
            if (info != null) {
                return info;
            }
        }
        // Only the first element of the returned pair is used.
        final PeerInfo[] pair = HdPicker.selectRandomPair(peers, localId, sourceId);
        return pair[0];
    }

    public final void syncWithPeers() {
        final String localId = this.context.getHandlerKey();
        try {
            // Step 1: one request, addressed to the handler state's id, goes to the sink from
            // lookup(2, null).
            final Message msg = StunMessageFactory.createSimpleRequest(localId, this.context.getHandlerState().getId());
            try {
                final PacketSink defaultSink = this.context.lookup(2, null);
                defaultSink.send(msg);
            } catch (IOException e) {
            }
        } catch (AppException e) {
        }
        // Step 2: each primary-connection name that the peer list lacks gets a request through
        // lookup(1, name). A null sink is skipped, and any exception other than the two caught
        // inside ends the whole loop silently.
        try {
            final Connector serverRelay = this.context.getPrimaryChannel().getConnection();
            final String[] names = serverRelay.getNames();
            final String localId2 = this.context.getHandlerKey();
            for (int i = 0; i < names.length; ++i) {
                final String serverName = names[i];
                if (!this.peerList.containsName(serverName)) {
                    final PacketSink serverSink = this.context.lookup(1, serverName);
                    if (serverSink != null) {
                        try {
                            serverSink.send(StunMessageFactory.createSimpleRequest(localId2, serverName));
                        } catch (IOException e) {
                        } catch (AppException e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Step 3: the same for relay names on the secondary network, through lookup(0, name). This
        // step is skipped when no secondary network exists, and it has no outer catch.
        if (this.context.getSecondaryChannel().getNetwork() != null) {
            final Connector relay = this.context.getSecondaryChannel().getNetwork();
            final String[] relayNames = relay.getNames();
            final String localId3 = this.context.getHandlerKey();
            for (int j = 0; j < relayNames.length; ++j) {
                final String relayName = relayNames[j];
                if (!this.peerList.containsName(relayName)) {
                    final PacketSink relaySink = this.context.lookup(0, relayName);
                    if (relaySink != null) {
                        try {
                            relaySink.send(StunMessageFactory.createSimpleRequest(localId3, relayName));
                        } catch (IOException e) {
                        } catch (AppException e) {
                        }
                    }
                }
            }
        }
        // Step 4: a request goes straight to the source peer's public UDP address over the
        // secondary channel, but only when a secondary network exists.
        final PeerInfo source = this.selectSourcePeer();
        if (source != null) {
            final String localId4 = this.context.getHandlerKey();
            final String peerId = source.getPeerId();
            if (this.context.getSecondaryChannel().getNetwork() != null) {
                try {
                    final Message msg2 = StunMessageFactory.createSimpleRequest(localId4, peerId);
                    msg2.setSocketAddress(source.getPublicUdpAddress().getSocketAddress());
                    this.context.getSecondaryChannel().send(msg2);
                } catch (AppException e) {
                }
            }
        }
        // selectSourcePeer runs again, so without stuntpeerid this may pick a different peer than
        // step 4.
        final PeerInfo source2 = this.selectSourcePeer();
        if (source2 != null) {
            final String localId5 = this.context.getHandlerKey();
            final String peerId2 = source2.getPeerId();
            final PacketSink peerSink = this.context.lookup(1, peerId2);
            try {
                final Message msg3 = StunMessageFactory.createSimpleRequest(localId5, peerId2);
                // When the peer has no sink yet, the message is queued as a type-1 callback and
                // recorded with this session's id, and the method returns without sending.
                if (peerSink == null) {
                    this.context.getTransport().queueCallback(msg3, 1, peerId2);
                    this.context.getTransport().addTaskRecord(peerId2, 1, this.sessionId);
                    return;
                }
                try {
                    peerSink.send(msg3);
                } catch (IOException e) {
                }
            } catch (AppException e) {
            }
        }
    }

    /**
     * Asks the peer list for up to maxCount sources. It appends the local request's bytes when
     * there is room and the content is held by the context callback or by PeerDataManager. For
     * example, maxCount 5 with 3 sources and the content held yields 4 entries. A null list is
     * returned unchanged.
     */
    public final ArrayList findFileSources(final String subscriptionId, final String contentId, final int maxCount, final PeerInfo requestingPeer) {
        final ArrayList sources = this.peerList.queryStatsFor(subscriptionId, contentId, maxCount, requestingPeer);
        boolean isAvailable = this.context.getCallback().hasKey(contentId);
        if (!isAvailable) {
            PeerDataManager.getInstance();
            isAvailable = PeerDataManager.getInstance().hasStream(contentId);
        }
        if (sources != null && sources.size() < maxCount && isAvailable) {
            final PeerInfo stats = this.context.getRequest();
            sources.add(stats.toBytes());
        }
        return sources;
    }
}
