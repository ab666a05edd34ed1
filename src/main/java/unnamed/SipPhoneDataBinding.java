/*
 * Message subtype with a fixed type code that reports its name as BINDING_SIP_PHONEDATA.
 */
package unnamed;

public final class SipPhoneDataBinding extends Message {
    public SipPhoneDataBinding() {
        super('\u0345');
    }

    @Override
    public final String getName() {
        return "BINDING_SIP_PHONEDATA";
    }
}
