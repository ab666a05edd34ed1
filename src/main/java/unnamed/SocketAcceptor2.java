/*
 * Listening TCP endpoint built on the DownloadTask channel machinery: openChannel binds a
 * ServerSocketChannel, and onAccept drains pending connections, wrapping each in a started
 * TcpSession handled by this task's dispatcher. Reads and writes always fail, since only accepting
 * is supported. A session cap, 200 unless a configuration property overrides it, makes onAccept
 * close new connections once the dispatcher holds more sessions than the cap. The constructor
 * picks the reactor once, depending on whether the process runs as a server.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public final class SocketAcceptor2 extends DownloadTask
{
	/**
	 * Starts at the static default of 200; a parsable configuration value replaces it in the
	 * constructor.
	 */
	private int sessionLimit=SocketAcceptor2.defaultSessionLimit;
	private static int defaultSessionLimit=200;
	public SocketAcceptor2()
	{			
			if(ServerConfig.asServer){
				reactor=ReactorRegistry.getConnectingReactor();
			}else{
				reactor=ReactorRegistry.getDefaultReactor();
			}			
			setTimeout(0);
			final String spn=ServerConfig.getProperty(ServerConfig.tcpConnectionKey);
			if(spn!=null){
				try
				{
					// An unparsable value is ignored and the default kept; for example "abc"
					// leaves 200, while "50" sets 50.
					sessionLimit=Integer.parseInt(spn);					
				}
				catch(NumberFormatException e)
				{									
				}							
					
			}					
	}
		
	public final SocketAddress getLocalAddress()
	{
		// After start the channel's socket reports the actual bound address, such as the port
		// chosen when binding to port 0.
		if (isStarted())
		{
			return ((ServerSocketChannel) channel).socket().getLocalSocketAddress();
		}
		else
		{
			return super.getLocalAddress();
		}
	}

	public final SocketAddress getRemoteAddress()
	{
		return null;
	}

	public final void read() throws IOException
	{
		throw new IOException("服务socket不能读");
	}

	public final boolean write(Message message) throws IOException
	{
		throw new IOException("服务socket不能写");
	}

	public final void onAccept()
	{
		SocketChannel ch=null;
		try
		{
			
			ch=null;
			// Loops until accept returns null, meaning no connection is pending, so one call
			// handles every waiting connection.
			while ((ch = ((ServerSocketChannel) channel).accept()) != null)
			{
				try
	            {
					final int shibie;
					// The test is strictly greater, so with a limit of 200 a connection is still
					// accepted at 200 sessions and refused from 201 on.
					if ((shibie = getDispatcher().getSessionCount()) > this.sessionLimit)
					{
						try
						{
							ch.close();
						}
						catch (IOException e2)
						{
						}
						continue;
					}	
					final Socket s = ch.socket();
					// A size of zero or less leaves the socket's default buffer size untouched.
					int rsize = SessionConfig.getRecvBufferSize();
					if (rsize > 0) {
						s.setReceiveBufferSize(rsize);
					}

					int ssize = SessionConfig.getSendBufferSize();
					if (ssize > 0) {
						s.setSendBufferSize(ssize);
					}
					
					s.setReuseAddress(SessionConfig.getBoolProperty("session.reuseAddress", true));
					s.setTcpNoDelay(SessionConfig.getBoolProperty("session.tcpnodelay", true));
					TcpSession session = new TcpSession();					
					if (session.isStarted())
						throw new IllegalStateException("can't set socket channel after session started");
					session.channel = ch;
					session.setRemoteAddress(ch.socket().getRemoteSocketAddress());
					// The configured timeout is in seconds, 60 by default, and scaled to
					// milliseconds: 60 becomes 60000.
					session.setTimeout(SessionConfig.getIntProperty("session.tcptimeout", 60) * 1000);
					session.setHandler(getDispatcher());
			        session.start();
				
					
	            }
	            catch (Throwable th2)
	            {									            	
	            	// A failure while setting up one connection closes only that channel; the loop
	            	// moves on to the next.
	            	Sockets.closeQuietly(ch);
	            	th2.printStackTrace();
	            }
			}

			// Re-registers accept interest so the reactor reports the next incoming connection.
			getReactor().setInterest(this, SelectionKey.OP_ACCEPT);

		}
		catch (IOException e)
		{
			// An IOException from accept itself is fatal: the error is recorded and the acceptor
			// closed.
			Sockets.closeQuietly(ch);
			setError(e);
			e.printStackTrace();
			close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void openChannel()
	{

		// An already open channel is kept, so repeated calls do not rebind.
		if (channel != null) return;

		try
		{
			channel = ServerSocketChannel.open();
			final SocketAddress lp = getLocalAddress();
			final ServerSocket ss = ((ServerSocketChannel) channel).socket();
			ss.setReuseAddress(SessionConfig.getBoolProperty("acceptor.reuseAddress", true));
			int rsize = SessionConfig.getRecvBufferSize();
			if (rsize > 0) {
				ss.setReceiveBufferSize(rsize);
			}		
			// Without a configured local address it binds to port 0 on all interfaces, letting the
			// system pick a port; the backlog defaults to 100.
			ss.bind((lp == null) ? new InetSocketAddress(0) : lp, SessionConfig.getIntProperty("acceptor.backlog", 100));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			closeChannel();
			// After the half-opened channel is closed, the IOException leaves this method
			// unchecked through sneakyThrow.
			throw sneakyThrow(e);
		}

	}
	 public final void closeChannel()
	    {
	        Sockets.closeQuietly(channel);   
	        // Nulling the field lets a later openChannel create a fresh channel.
	        channel=null;
	    }

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so no ClassCastException occurs and the original
		// exception object propagates unchanged.
		throw (T) thrown;
	}

}
