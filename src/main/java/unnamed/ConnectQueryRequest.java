/*
 * Message with type code 0x0311, named CONNECTQUERY_REQUEST.
 */
package unnamed;

public final class ConnectQueryRequest extends Message {
    protected ConnectQueryRequest() {
        setMessageType('\u0311');
    }

    @Override
    public final String getName() {
        return "CONNECTQUERY_REQUEST";
    }
}
