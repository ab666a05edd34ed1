/*
 * Minimal outbound channel used by the networking code: it sends a Message, may throw IOException,
 * takes a log line and reports a name.
 */
package unnamed;

import java.io.IOException;

public interface PacketSink {
    void send(Message message) throws IOException;

    void log(String message);

    String name();
}
