package unnamed;

import java.util.ArrayList;

public final class LookupHandler{
    private MessageDispatcher server;
    public LookupHandler(final MessageDispatcher server) {
        this.server = server;
    }
    protected final void handleLookupRequest(final Message packet) {
        if (packet.getAttribute('\u8042') != null) {
            final QueryAttribute attr = (QueryAttribute) packet.getAttribute('\u8042');
            final String key = attr.getKey();
            final String category = attr.getValue();
            final int limit = attr.getType2();
            final ArrayList list = this.server.getContext().getConfig().getPeerList().queryStore(key, category, limit);
            if (list == null || list.size() == 0) {
                return;
            }
            final String sourceName = packet.getSourceId();
            final String sourceNode = this.server.getContext().getHandlerKey();
            // The request's transaction id is read as the session id.
            final UniqueId sessionId = UniqueId.fromBytes(packet.getTransactionId());
            try {
                final Message response = StunMessageFactory.createPermissionRequest('\u8046', sourceNode, sourceName, list, sessionId);
                response.setCallId(sourceName);
                // Reusing the request's transaction id lets the requester match the reply.
                response.setTransactionId(packet.getTransactionId());
                this.server.routeByType(response);
            }
            catch (AppException e) {
                // ignore
            }
        }
        else if (packet.getAttribute('\u8043') != null) {
            // nothing
        }
        else if (packet.getAttribute('\u8044') != null) {
            final QueryAttribute attr2 = (QueryAttribute) packet.getAttribute('\u8044');
            final String key2 = attr2.getKey();
            final String category2 = attr2.getValue();
            final int limit2 = attr2.getType2();
            final ArrayList list2 = this.server.getContext().getConfig().getPeerList().queryStats(key2, category2, limit2);
            if (list2 == null || list2.size() == 0) {
                return;
            }
            final String sourceName = packet.getSourceId();
            final String sourceNode = this.server.getContext().getHandlerKey();
            final UniqueId sessionId = UniqueId.fromBytes(packet.getTransactionId());
            try {
                final Message response = StunMessageFactory.createPermissionRequest('\u8048', sourceNode, sourceName, list2, sessionId);
                response.setCallId(sourceName);
                response.setTransactionId(packet.getTransactionId());
                this.server.routeByType(response);
            }
            catch (AppException e2) {
                // ignore
            }
        }
        else if (packet.getAttribute('\u8045') != null) {
            final ArrayList matches = this.queryMatches(packet);
            if (matches == null || matches.size() == 0) {
                return;
            }
            final String sourceName = packet.getSourceId();
            final String sourceNode = this.server.getContext().getHandlerKey();
            final UniqueId sessionId = UniqueId.fromBytes(packet.getTransactionId());
            try {
                final Message response = StunMessageFactory.createPermissionRequest('\u8049', sourceNode, sourceName, matches, sessionId);
                response.setCallId(sourceName);
                response.setTransactionId(packet.getTransactionId());
                this.server.routeByType(response);
            }
            catch (AppException e) {
                e.printStackTrace();
            }
        }
    }
    private ArrayList queryMatches(final Message packet) {
        final QueryAttribute attr = (QueryAttribute) packet.getAttribute('\u8045');
        final String key = attr.getKey();
        final String category = attr.getValue();
        final PeerInfoAttribute peerAttr = (PeerInfoAttribute) packet.getAttribute('\u8038');
        final int limit = attr.getType2();
        ArrayList ret = null;
        try {
            ret = this.server.getContext().getConfig().findFileSources(key, category, limit, peerAttr.getPeer());
        }
        catch (Exception ex) {
            // ignore
        }
        return ret;
    }
}
