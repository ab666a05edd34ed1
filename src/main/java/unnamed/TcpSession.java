/*
 * Non-blocking TCP session over a SocketChannel, driven by a reactor. openChannel configures the
 * socket and begins a connect, onConnect or onConnected finishes it, and then the connect flag is
 * completed. read drains the channel into the calling thread's buffer, and parseMessages cuts
 * complete frames from it and dispatches them. A partial frame is kept in a pooled buffer and
 * placed ahead of the next read. write can send a message over several calls by remembering how
 * far the last attempt got, and callers must run on a BufferedThread.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public final class TcpSession extends DownloadTask {
	// 记录上次发送的是多长.
	private int bytesWritten = 0;
	/**
	 * Holds the unparsed tail of the last read, flipped and ready to be copied out; it comes from
	 * BufferPool and is returned to it.
	 */
	private ByteBuffer pendingBuffer;
	/**
	 * Created fresh by each connect call and completed once by connectDone.
	 */
	private OneTimeFlag connectFlag = null;

	public TcpSession() {
		super();
		reactor = ReactorRegistry.getDefaultReactor();
		// The property is in seconds, so the default of 60 gives 60000 ms.
		setTimeout(SessionConfig.getIntProperty("session.tcptimeout", 60) * 1000);
	}

	@Override
	public final SocketAddress getLocalAddress() {
		// While a channel is open, the socket's actual address is reported; otherwise the
		// configured address from the superclass is used.
		if (isOpen() && channel != null) {
			return ((SocketChannel) channel).socket().getLocalSocketAddress();
		} else {
			return super.getLocalAddress();
		}
	}

	@Override
	public final SocketAddress getRemoteAddress() {
		if (isOpen() && channel != null) {
			return ((SocketChannel) channel).socket().getRemoteSocketAddress();
		} else {
			return super.getRemoteAddress();
		}
	}

	/** Starts the session; the flag completes true once it is connected, false if the connect fails. */
	public final OneTimeFlag connect() throws IOException {
		if (getRemoteAddress() == null) {
			throw new IOException("需要远程地址");
		}
		// The flag must exist before start, because the connect callbacks that start may trigger
		// look for it.
		connectFlag = new OneTimeFlag();
		start();
		return connectFlag;
	}

	/**
	 * Synchronized so that the first result wins; any later success or failure for the same flag
	 * is ignored.
	 */
	private synchronized void connectDone(boolean result) {
		if (connectFlag != null && !connectFlag.isCompleted()) {
			connectFlag.complete(result);
		}
	}

	@Override
	public final void onConnected() {
		// Acts only if the channel really is connected; otherwise the flag is left for onConnect
		// to settle.
		if (((SocketChannel) channel).isConnected()) {
			super.onConnected();
			connectDone(true);
		}
	}

	@Override
	public final void onConnect() {
		try {
			// A null channel means the session was already closed, so there is nothing to finish.
			if (channel == null) {
				return;
			};
			((SocketChannel) channel).finishConnect();
			super.onConnected();
			connectDone(true);
		} catch (ConnectException e) {
			connectDone(false);
			close();
		} catch (IOException e) {
			setError(new WrappedException(e));
			connectDone(false);
			close();
		}
	}

	/**
	 * 方法： 读数据
	 */
	@Override
	public final void read() throws IOException {
		BufferedThread currentThread = (BufferedThread) Thread.currentThread();
		ByteBuffer buffer = currentThread.getBuffer();
		// The buffer belongs to the thread and is reused, so it is cleared first; the leftover
		// bytes must fit in it.
		buffer.clear();
		// 把以前没读完的数据补在前面
		if (pendingBuffer != null) {
			buffer.put(pendingBuffer);
			BufferPool.release(pendingBuffer);
			pendingBuffer = null;
		}
		int total = 0;
		int readed = 1;
		// 读到没有数据或对方断开为止
		while (readed > 0) {
			// Stops at 0 when the channel has nothing more or the buffer is full. It stops at -1
			// when the peer has closed.
			readed = ((SocketChannel) channel).read(buffer);
			if (readed > -1) {
				total += readed;
			} else {
				total = readed;
				break;
			}
		}
		// End of stream makes total negative, so the session fails and any bytes read earlier in
		// this call are not parsed.
		if (total < 0) {
			throw new IOException("TCP读到的数据是-1");
		}
		if (buffer.position() > 0) {
			buffer.flip();
			parseMessages(buffer);
		}
	}

	private void parseMessages(ByteBuffer buffer) throws IOException {
		// A frame is at least 20 bytes. The value in bytes 2-3 counts the bytes after those 20;
		// for example 16 means a 36-byte frame, and with only 30 bytes present the loop stops and
		// keeps them.
		while (buffer.remaining() >= 20) {// 最小一个packet的字段大小
			int prebuffered = buffer.position();
			buffer.get();// type
			buffer.get();// type
			int length = (char) (buffer.get() << 8 | (buffer.get() & 0xFF));
			length += 20;
			// The position is restored so that the decoder sees the frame from its first byte.
			buffer.position(prebuffered);
			if (length > buffer.remaining()) {
				break;
			}
			// The loop depends on the decoder advancing the position past exactly one frame.
			Message msg = decodeMessage(buffer, ((SocketChannel) channel).socket().getRemoteSocketAddress());
			if (msg == null) {
				throw new IOException("TCP消息是空的");
			}
			getDispatcher().dispatch(this, msg);
		}
		if (buffer.hasRemaining()) {
			// 将剩下的先放到pendingBuffer,下次多读一点
			pendingBuffer = BufferPool.acquire(buffer.remaining());
			pendingBuffer.clear();
			pendingBuffer.put(buffer);
			pendingBuffer.flip();
		}
	}

	/**
	 * 方法：发送消息
	 */
	@Override
	public final boolean write(Message message) throws IOException {
		BufferedThread currentThread = (BufferedThread) Thread.currentThread();
		ByteBuffer buffer = currentThread.getBuffer();
		buffer.clear();
		int bytesWrite;
		try {
			// The message is written again on each call, so a retry must pass the same message and
			// its bytes must come out the same.
			message.writeTo(buffer);
			buffer.flip();
			// Skips the bytes already sent by an earlier partial attempt.
			buffer.position(bytesWritten);
			bytesWrite = 1;
		} catch (AppException e1) {
			// A message that fails to serialize is reported as done, with the resume offset reset.
			bytesWritten = 0;
			return true;
		}
		while (buffer.hasRemaining()) {
			int written = ((SocketChannel) channel).write(buffer);
			if (written < 0) {
				throw new EOFException();
			}
			// A full socket buffer returns false with the offset saved; for example, with 60 of
			// 100 bytes sent, the next call resumes at 60.
			if (written == 0) { // 没发送出去，下次从这里接着发
				bytesWritten = buffer.position();
				return false;
			}
			bytesWrite += written;
		}
		if (buffer.hasRemaining()) {
			bytesWritten = bytesWrite;
			ServerConfig.logInfo("没有发送完成留到下一次再发送 " + buffer);
			return false; // 需要重试
		}

		// Once the whole message is sent, the offset goes back to 0 for the next message.
		bytesWritten = 0;
		return true;
	}

	/**
	 * Decodes one message from the current position and tags it with the sender's address and
	 * channel type 1. Any exception is printed and null is returned, which parseMessages turns
	 * into an IOException.
	 */
	private static Message decodeMessage(ByteBuffer in, SocketAddress remoteAddr) {
		try {
			Message snsMessage;
			snsMessage = SnsMessageCodec.decode(in);
			snsMessage.setSocketAddress(remoteAddr);
			snsMessage.setChannelType(1);
			return snsMessage;
		} catch (AppException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			ServerConfig.logException("在创建消息时出空错 ", e);
		}
		return null;
	}

	/**
	 * 方法：打开TCP SOCKET
	 */
	@Override
	public final void openChannel() throws IOException {
		if (getRemoteAddress() == null && channel == null) {
			throw new IOException("需要远程地址");
		}
		// An existing channel makes this a no-op.
		if (channel != null) {
			return;
		}
		try {
			channel = SocketChannel.open();
			Socket socket = ((SocketChannel) channel).socket();

			// Buffer sizes are applied only when configured as positive; otherwise the socket
			// defaults stay.
			int size = SessionConfig.getRecvBufferSize();
			if (size > 0) {
				socket.setReceiveBufferSize(size);
			}

			size = SessionConfig.getSendBufferSize();
			if (size > 0) {
				socket.setSendBufferSize(size);
			}

			socket.setReuseAddress(SessionConfig.getBoolProperty("session.reuseAddress", true));
			socket.setTcpNoDelay(SessionConfig.getBoolProperty("session.tcpnodelay", true));

			int solinger = SessionConfig.getIntProperty("session.solinger", -1);
			// SO_LINGER is enabled only for values of 0 or more, so the default of -1 leaves it
			// off.
			socket.setSoLinger(solinger >= 0, solinger);
			// Non-blocking mode makes connect return at once, and its completion comes later
			// through onConnect.
			channel.configureBlocking(false);
			if (getLocalAddress() != null) {
				((SocketChannel) channel).socket().bind(getLocalAddress());
			}
			((SocketChannel) channel).connect(getRemoteAddress());
		} catch (IOException e) {
			// Closes the half-built channel before rethrowing, so no socket is left open.
			closeChannel();
			throw e;
		}
	}

	@Override
	public final void closeChannel() {
		Sockets.closeQuietly(channel);
		channel = null;
		if (pendingBuffer != null) {
			// The pending bytes are returned to the pool and dropped, so nothing carries over to a
			// later connection.
			BufferPool.release(pendingBuffer);
		}
		pendingBuffer = null;
		// Clears the reactor that the constructor set to the default one.
		reactor = null;
	}

	@Override
	public final String toString() {
		// The local address shown is the configured one from the superclass, not the socket's.
		return " socketchannel " + channel + "localhost: " + super.getLocalAddress() + " peerId: " + getPeerId() + " "
				+ " " + getRemoteAddress();
	}

}
