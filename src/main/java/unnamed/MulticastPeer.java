/*
 * Joins a fixed multicast group and port, sends encoded messages to it and, on its own receiver
 * thread, decodes incoming datagrams and hands them to the session context. Messages whose source
 * id equals this node's id are skipped. The socket is opened and the thread started in the
 * constructor, and only when joining succeeds.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public final class MulticastPeer implements Runnable, PacketSink{
    private boolean closed = false;
    private boolean joined;
    private String  groupAddress;
    private int             port;
    private InetAddress     group;
    private int             localPort;
    private int             packetSize;
    private SessionContext  context;
    private int bufferSize;
    private Thread receiver    = null;
    private boolean started = false;
    private MulticastSocket socket    = null;

    /**
     * Constructs a mutlicast communication peer.
     * @param context the session context for this peer.
     */
    public MulticastPeer(SessionContext context) {

        // joined stays true only if the address resolves and the socket opens and joins. Otherwise
        // no receiver thread starts, and after an I/O failure the socket is closed.
        joined      = true;
        groupAddress = "224.0.2.68";
        port         = 6818;
        bufferSize   = 16384;

        try {
            this.context = context;
            // The local port equals the group port, so the peer receives on the same port it sends
            // to.
            localPort    = port;
            packetSize   = bufferSize;
            group        = InetAddress.getByName(groupAddress);
            socket       = new MulticastSocket(localPort);
            socket.joinGroup(group);
        } catch (UnknownHostException uhe) {
            joined = false;
        } catch (IOException io) {
            joined = false;
            if (socket != null) {
                socket.close();
            }
        }

        if (joined) {
            receiver = new Thread(this, "MultiCastSocekt");
            receiver.start();
        }
    }

    /**
     * Sends a message to the multicast address.
     * @param request the message to send.
     */
    @Override
    public final void send(
            Message  request)
            throws IOException {
        // A message that fails to encode is dropped without error; only socket failures reach the
        // caller.
        byte []        data;

        try {
            data = request.getBytes();
        } catch (AppException e) {
            return;
        }

        // Addressed to the group, so every member on the port receives it, and this node's
        // receiver then skips its own copy.
        DatagramPacket message  =
                new DatagramPacket(
                        data,
                        data.length,
                        group,
                        localPort);

        socket.send(message);
    }

    /**
     * Reads messages from the multicast connection and dispatches them.
     */
    @Override
    public final void run() {

        try {
            while (true) {

                DatagramPacket    datagram    = null;
                // A new buffer for each datagram; bytes beyond packetSize (16384) are cut off by
                // the receive.
                byte []           data        = new byte[packetSize];

                datagram = new DatagramPacket(data, data.length);

                try {
                    socket.receive(datagram);

                    int                n        = datagram.getLength();
                    byte pack[]= data;

                    try {
                        Message  message;

                        // Only the first n bytes, the received length, are decoded.
                        message  = SnsMessageCodec.decodeBytes(pack, (char) 0, (char) n);
                        // Flag 2 marks the message as received over multicast before it is
                        // dispatched.
                        message.setFlags(2);

                        // Ignore messages sent by this node
                        if (message.getSourceId().equals(this.context.getHandlerState().getId()))
                            continue;

                        this.context.dispatch(message);
                    } catch (AppException ae) {
                    }
                } catch (Exception ex) {
                    // Any receive or dispatch failure other than a decoding error, such as a
                    // closed socket, ends the receiver thread for good.
                    return;
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Has no name and ignores log calls.
     */
    @Override
    public final String name() {
        return null;
    }

    @Override
    public final void log(String what) {

    }
}
