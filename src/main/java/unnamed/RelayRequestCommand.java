/*
 * A Message with its type fixed at 0x200 that reports its name as RELAY-REQUEST.
 */
package unnamed;

/**
 * 请求中继
 *
 */
public final class RelayRequestCommand extends Message {
    protected RelayRequestCommand() {
        setMessageType((char) 0x200);
    }

    @Override
    public final String getName() {
        return "RELAY-REQUEST";
    }
}
