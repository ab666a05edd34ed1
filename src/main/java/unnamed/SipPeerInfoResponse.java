package unnamed;

public final class SipPeerInfoResponse extends Message { public SipPeerInfoResponse() { super('\u0344'); } @Override public final String getName() { return "SIP_PEERINFO_RESPONSE"; } }
