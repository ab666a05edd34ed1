package unnamed;

/**
 * Keeps the peer lists from the hellos of a session: a WELCOME (0x0302) or its answer (0x0305)
 * that carries a peer's info (0x8038) puts that peer in the peer lists, and a WELCOME is answered
 * with 0x0305 and this peer's own info.
 */
public final class TransportHandler implements MessageListener {
    private SessionContext context;

    public TransportHandler(SessionContext context) {
        this.context = context;
    }

    @Override
    public final void onMessage(Message message) {
        char type = message.getMessageType();
        if (type != '\u0302' && type != '\u0305') {
            return;
        }
        PeerInfoAttribute info = (PeerInfoAttribute) message.getAttribute('\u8038');
        if (info != null && info.getPeer() != null) {
            this.context.getConfig().addPeer(info.getPeer());
        }
        if (type == '\u0302' && this.context.getRequest() != null) {
            try {
                AckResponseMessage ack = new AckResponseMessage();
                PeerInfoAttribute own = new PeerInfoAttribute();
                own.setPeer(this.context.getRequest());
                ack.addAttribute(own);
                StunMessageFactory.build(this.context.getHandlerKey(), message.getSourceId(), ack);
                ack.setTransactionId(message.getTransactionId());
                PacketSink sink = this.context.lookup(message.getChannelType(), message.getSourceId());
                if (sink != null) {
                    sink.send(ack);
                } else if (message.getSocketAddress() != null) {
                    ack.setSocketAddress(message.getSocketAddress());
                    this.context.getSecondaryChannel().send(ack);
                }
            } catch (Exception e) {
            }
        }
    }
}
