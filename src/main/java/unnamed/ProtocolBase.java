/*
 * Base class for senders that deliver Message objects over a SessionContext, looking up a sink by
 * type 1 and a destination. Each instance draws a random session ID and reads the stunt-server
 * flag when it is built. sendTo drops the message when no sink is found. sendOrQueue instead
 * queues the message and records a task for that destination.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

/**
 * 通过连接发送消息的基础类
 */
public class ProtocolBase {
    protected SessionContext connection;
    protected static int defaultType = 1;
    private long sessionId;
    boolean stuntServer;

    public ProtocolBase(SessionContext connection) {
        this.connection = connection;
        this.sessionId = new Random().nextLong();

        String value = ServerConfig.serverProperties.getProperty(ServerConfig.stuntServerKey);
        // stuntServer is on only when the value is "true", in any case.
        stuntServer = value != null && value.equalsIgnoreCase("true");
    }

    protected final void sendTo(String to, Message message) {
        PacketSink sink = connection.lookup(1, to);
        if (sink != null) {
            try {
                // Send failures are printed and not rethrown.
                sink.send(message);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return;
        }
    }

    protected final void sendOrQueue(String to, Message message) {
        PacketSink sink = connection.lookup(1, to);
        if (sink == null) {
            //没有可用连接时先排队,再请求连接
            connection.getTransport().queueCallback(message, 1, to);
            // The task record carries this instance's random session ID.
            connection.getTransport().addTaskRecord(to, 1, sessionId);
            return;
        }

        try {
            sink.send(message);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
