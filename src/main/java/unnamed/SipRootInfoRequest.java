package unnamed;

/**
 * Binding request whose fixed type code is passed to the Message constructor.
 */
public final class SipRootInfoRequest extends Message{
    public SipRootInfoRequest() {
        super('\u0339');
    }
    public final String getName() {
        return "BINDING_SIP_ROOTINFO_REQUEST";
    }
}
