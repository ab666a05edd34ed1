package unnamed;

import java.net.InetSocketAddress;

/**
 * The STUN server role of a session (the "stunserver" property sets PeerInfo.isStun): answers a
 * binding request (0x0001) over UDP with 0x0101 carrying the address it came from (attribute 1),
 * this peer's UDP address (4) and the address it answers from when asked to change (5). A
 * change request (attribute 3) is answered from the second UDP session when there is one.
 */
public final class AddressChecker implements MessageListener {
    private SessionContext context;

    public AddressChecker(SessionContext context) {
        this.context = context;
    }

    @Override
    public final void onMessage(Message request) {
        PeerInfo local = this.context.getRequest();
        if (request.getMessageType() != '\u0001' || local == null || !local.isStun()
                || !(request.getSocketAddress() instanceof InetSocketAddress)) {
            return;
        }
        P2pNetworkManager udp = this.context.getSecondaryChannel();
        InetSocketAddress from = (InetSocketAddress) request.getSocketAddress();
        try {
            CharMsg response = new CharMsg();
            MappedAddressAttribute mapped = new MappedAddressAttribute();
            mapped.setAddress(new HostEndpoint(from.getAddress(), from.getPort()));
            response.addAttribute(mapped);
            TypedRequest source = new TypedRequest();
            source.setAddress(udp.getLocalAddress());
            response.addAttribute(source);
            EventCommand changed = new EventCommand();
            HostEndpoint own = udp.getLocalAddress();
            changed.setAddress(new HostEndpoint(own.getSocketAddress().getAddress(), own.getPort() + 1));
            response.addAttribute(changed);
            StunMessageFactory.build(this.context.getHandlerKey(), request.getSourceId(), response);
            response.setTransactionId(request.getTransactionId());
            response.setSocketAddress(from);
            ChangeRequestMessage change = (ChangeRequestMessage) request.getAttribute('\u0003');
            boolean other = change != null && (change.isEncrypted() || change.isCompressed());
            udp.sendTo(other ? 1 : 0, response);
        } catch (AppException e) {
        }
    }
}
