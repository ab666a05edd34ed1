/*
 * Message with type code 0x0336, named DISTRIBUTE_STATE_RESPONSE.
 */
package unnamed;

public final class DistributeStateResponse extends Message {
    public DistributeStateResponse() {
        setMessageType('\u0336');
    }

    @Override
    public final String getName() {
        return "DISTRIBUTE_STATE_RESPONSE";
    }
}
