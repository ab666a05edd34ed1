/*
 * Sets up a UDP-style session for one address and port. The constructor only stores settings; open
 * builds the NetworkInterface2 handler and a UdpSessionChannel with session id 0 bound to that
 * address, starts it, and starts a UdpRestartThread. Restart and reconnect replace the channel and
 * keep the handler. Outgoing messages get their addressing fields from writeHeader, and
 * sendMessage hands them to the current channel.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Communication protocol handler that resembles UDP.
 */
public final class UdpSession
{
    InetAddress             address;
    int                     port      = 0;
    private InetAddress     localAddress         = null;
    private int             localPort            = 0;
    private HostEndpoint socketState;
    private SessionContext  context;
    UdpSessionChannel   session;
    private NetworkInterface2   handler;
    private int             mode      = 0;
    private String          token;
    private UdpRestartThread    thread;
/**
 * Creates a Udp session.
 * @param  mode       the session mode
 * @param  address    the internet address
 * @param  context    the communications context
 */
public UdpSession(
    int                 mode,
    InetAddress         address,
    int                 port,
    SessionContext      context)
{
    this.mode       = mode;
    this.address    = address;
    this.port       = port;
    this.context    = context;
    // Describes the target address and port; it is built once and does not change on reconnect.
    socketState     = new HostEndpoint(
                        this.address, port);
}
final protected UdpSessionChannel getSession()
{
    return(session);
}
/**
 * Must run before sendMessage, findChannel or reconnect; until then handler and session are null.
 */
protected final void open()
{
    InetSocketAddress    socketAddress;

    handler     = new NetworkInterface2(
                    context, this);
    session     = new UdpSessionChannel();
    session.setHandler(handler);
    session.setSessionId(0);
    socketAddress   = new InetSocketAddress(
                        address, port);
    session.setLocalAddress(socketAddress);
    session.start();

    thread = new UdpRestartThread(this);
    thread.start();
}
/**
 * Closes any current channel first, then starts a new one with the same handler, id 0 and address,
 * so a restart keeps the handler's state.
 */
final void reconnect()
{
    InetSocketAddress   socketAddress;

    if (session != null)
        session.close();

    session     = new UdpSessionChannel();
    session.setHandler(handler);
    session.setSessionId(0);
    socketAddress   = new InetSocketAddress(
                        address, port);
    session.setLocalAddress(socketAddress);
    session.start();
}
public final void restart()
{
    reconnect();
}
/**
 * Closes this UDP session.
 */
public final void close()
{

    // Prints the session, address, port and channel name to standard error; a null session prints
    // null for the name.
    System.err.println(" 停止SESSION " + session + "  " + address + "  " + port + "  " + (session != null ? session.getName() : null) + "  " + (session!=null));
    if (session != null)
        session.close();
}
public final HostEndpoint getSocketState()
{
    return(socketState);
}
public final void setLocalAddress(
    InetAddress address)
{
    localAddress    = address;
}
public final void setLocalPort(int port)
{
    localPort   = port;
}
public final void setToken(String data)
{
    this.token  = data;
}
/**
 * Remote address and port come from the constructor. Local address, local port and token are
 * whatever the setters last stored: null, 0 and null by default.
 */
protected final void writeHeader(Message message)
{
    message.setLocalAddress(localAddress);
    message.setLocalPort(localPort);
    message.setRemoteAddress(address);
    message.setRemotePort(port);
    message.setMode(mode);
    message.setToken(token);
    message.setFlags(0);
}
/**
 * Uses the current channel, so after a reconnect messages go through the new one.
 */
protected final void sendMessage(Message  message) throws IOException, AppException
{
    session.send(message);
}
public final PacketSink findChannel(String name) {
    return(handler.findChannel(name));
}
public final NetworkInterface2 getHandler()
{
    return(handler);
}
public final String toString()
{
    return("UDP SOCKET: " + address + "  " + port);
}
}
