package unnamed;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The base of the NIO sessions (TcpSession, UdpSessionChannel, SocketAcceptor2). start() opens
 * the channel and registers it with the session's Reactor; the reactor's events then call read()
 * and write(Message) on a BufferedThread. send(Message) queues a message for writing. Decoded
 * messages go to the session's Connector.
 */
public abstract class DownloadTask implements PacketSink
{
	private static final int NEW = 0, STARTED = 1, CLOSED = 2;

	protected SelectableChannel channel = null;

	protected Reactor reactor = null;

	private volatile int state = NEW;

	private boolean registered = false;

	private boolean connected = false;

	private boolean writable = false;

	private final LinkedList queue = new LinkedList(); // <Message> waiting to be written

	private SocketAddress localAddress = null;

	private SocketAddress remoteAddress = null;

	private int timeout = 0;

	private long idleTime = 0;

	private Connector handler = null;

	private int sessionId = 0;

	private String peerId = null;

	private Exception error = null;

	/** Opens the channel and registers it with the reactor, both on the session's executor. */
	public final void start()
	{
		Dispatcher.getDispatcher().execute(this, ActionRunnable.ACTION_START);
	}

	/** Closes the session: its channel is closed and it leaves its connector. */
	public final void close()
	{
		Dispatcher.getDispatcher().execute(this, ActionRunnable.ACTION_STOP);
	}

	final void begin()
	{
		if (this.state != NEW) {
			return;
		}
		try {
			openChannel();
			this.state = STARTED;
			Collection sessions = getQueue();
			synchronized (sessions) {
				sessions.add(this);
			}
			this.reactor.register(this);
		} catch (IOException e) {
			setError(e);
			halt();
		}
	}

	final void halt()
	{
		if (this.state == CLOSED) {
			return;
		}
		this.state = CLOSED;
		Reactor r = this.reactor;
		if (r != null && this.registered) {
			r.moveConnection(this);
		} else {
			cleanup();
		}
	}

	/** Called on the reactor's thread once the channel is registered. */
	void onRegistered()
	{
		this.registered = true;
		if (!(this.channel instanceof SocketChannel) || ((SocketChannel) this.channel).isConnected()) {
			onConnected();
		}
	}

	/** The channel is connected: messages sent before now are written. */
	public void onConnected()
	{
		this.connected = true;
		if (getMessageCount() > 0) {
			this.reactor.setInterest(this, SelectionKey.OP_WRITE);
		}
	}

	/** OP_ACCEPT is ready; only an acceptor has anything to do. */
	public void onAccept()
	{
	}

	/** OP_CONNECT is ready; only a TCP session has anything to do. */
	public void onConnect()
	{
	}

	/** Nothing came for longer than the timeout. */
	public void onTimeout()
	{
		setError(new IOException("超时 " + this.timeout + "ms"));
		close();
	}

	/** Called when the reactor lets the session go: closes the channel and leaves the connector. */
	final void cleanup()
	{
		closeChannel();
		Collection sessions = getQueue();
		synchronized (sessions) {
			sessions.remove(this);
		}
		synchronized (this.queue) {
			this.queue.clear();
		}
	}

	/** Reads what the channel holds. */
	public abstract void read() throws IOException;

	/** Writes one message; false when the channel took not all of it and it must be written again. */
	public abstract boolean write(Message message) throws IOException;

	public abstract void openChannel() throws IOException;

	public abstract void closeChannel();

	@Override
	public final void send(Message message) throws IOException
	{
		if (this.state == CLOSED) {
			throw new IOException("连接已关闭 " + this);
		}
		synchronized (this.queue) {
			this.queue.add(message);
		}
		if (this.connected) {
			this.reactor.setInterest(this, SelectionKey.OP_WRITE);
		}
	}

	/** Writes the queued messages; false when one could not be written whole. */
	final boolean flush() throws IOException
	{
		while (true) {
			Message message;
			synchronized (this.queue) {
				message = (Message) this.queue.peek();
			}
			if (message == null) {
				return true;
			}
			if (!write(message)) {
				return false;
			}
			synchronized (this.queue) {
				this.queue.poll();
			}
		}
	}

	@Override
	public void log(String message)
	{
		System.err.println(name() + ": " + message);
	}

	@Override
	public String name()
	{
		return getClass().getName() + "-" + this.sessionId;
	}

	public final String getName()
	{
		return name();
	}

	public final SelectableChannel getChannel()
	{
		return this.channel;
	}

	public final Reactor getReactor()
	{
		return this.reactor;
	}

	public final int getMessageCount()
	{
		synchronized (this.queue) {
			return this.queue.size();
		}
	}

	public final boolean isOpen()
	{
		return this.state == STARTED;
	}

	public final boolean isStarted()
	{
		return this.state != NEW;
	}

	public final boolean isClosed()
	{
		return this.state == CLOSED;
	}

	public final void setWritable(boolean writable)
	{
		this.writable = writable;
	}

	public final int getTimeout()
	{
		return this.timeout;
	}

	public final void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public final boolean isTimeoutDisabled()
	{
		return this.timeout <= 0;
	}

	public final long getIdleTime()
	{
		return this.idleTime;
	}

	public final void setIdleTime(long idleTime)
	{
		this.idleTime = idleTime;
	}

	public final void resetIdleTime()
	{
		this.idleTime = 0;
	}

	public SocketAddress getLocalAddress()
	{
		return this.localAddress;
	}

	public final void setLocalAddress(SocketAddress address)
	{
		this.localAddress = address;
	}

	public SocketAddress getRemoteAddress()
	{
		return this.remoteAddress;
	}

	public final void setRemoteAddress(SocketAddress address)
	{
		this.remoteAddress = address;
	}

	/** The connector that takes this session's messages. */
	public final Connector getDispatcher()
	{
		return this.handler;
	}

	public final void setHandler(Connector handler)
	{
		this.handler = handler;
	}

	/** The sessions of this session's connector (an empty list without one). */
	public final Collection getQueue()
	{
		return this.handler == null ? new ArrayList() : this.handler.getSessions();
	}

	public final void setSessionId(int sessionId)
	{
		this.sessionId = sessionId;
	}

	/** The remote peer's id, once a message told it. */
	public final String getPeerId()
	{
		return this.peerId;
	}

	public final void setPeerId(String peerId)
	{
		this.peerId = peerId;
	}

	public final Exception getError()
	{
		return this.error;
	}

	public final void setError(Exception error)
	{
		this.error = error;
	}
}
