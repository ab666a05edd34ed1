/*
 * A message whose name is fixed and whose type code 835 goes to Message as a char.
 */
package unnamed;

public final class SipPeerInfoRequest extends Message {
    @Override
    public final String getName() {
        return "BINDING_SIP_PEERINFO_REQUEST";
    }

    public SipPeerInfoRequest() {
        super((char) 835);
    }
}
