/*
 * Holds one client socket and turns its incoming bytes into messages for a ChannelProtocol. The
 * constructor creates the handler and then starts a QueueConsumer and a SocketReader, each given
 * this connection. access$000 appends received bytes to buffer and hands each complete frame to
 * the handler, and access$400 writes bytes out. Both run under dataLock, which also guards socket
 * and buffer. setSocket uses readLock to wake any thread waiting on it.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * client connection data.
 */
public final class ClientConnection2 {
	Socket socket;

	boolean closed = false;

	String readLock = new String("readLock");

	/**
	 * A frame is 1 type byte and a 2-byte length, and that length counts these 3 header bytes too,
	 * which is why access$000 subtracts headerSize to size the body.
	 */
	static int headerSize = 3;

	private int connId;

	private SocketAcceptor server;

	String dataLock = new String("lockData");

	/**
	 * Received bytes that do not yet form a whole frame; it is replaced, never grown in place, and
	 * only under dataLock.
	 */
	byte[] buffer = new byte[0];

	/**
	 * Holds at most 20 entries; enqueue uses offer, which drops the message when the queue is full
	 * instead of blocking.
	 */
	ArrayBlockingQueue messageQueue = new ArrayBlockingQueue(20);

	ChannelProtocol handler;

	public final ArrayList getFriends() {
		return server.getVdnList();
	}

	public final ArrayList getGroups() {
		return server.getAdnList();
	}

	@Override
	public final String toString() {
		return "html name: " + this.connId;
	}

	public final boolean isConnected() {
		boolean ret = false;
		synchronized (dataLock) {
			if (socket != null) {
				ret = true;
			}

		}
		return ret;
	}

	protected final void disconnect() {
		synchronized (dataLock) {
			closed = true;
			if (socket != null) {
				try {
					socket.close();
				}
				catch (IOException e) {
				}
			}
			socket = null;
			// Drops any partial frame left from the closed socket.
			this.buffer = new byte[0];

			this.handler.close();
		}
		// ArrayBlockingQueue is thread-safe on its own, so this clear needs no dataLock.
		messageQueue.clear();
	}

	/**
	 * 设置新的连接并唤醒等待读取的线程
	 * 
	 * @param socket2
	 */
	protected final void setSocket(Socket socket2) {
		// Uses readLock rather than dataLock so that notifyAll reaches the threads waiting on
		// readLock; closed is reset so the new socket counts as open.
		synchronized (this.readLock) {
			closed = false;
			this.socket = socket2;
			readLock.notifyAll();
		}

	}

	public ClientConnection2(SocketAcceptor server, int connId, Socket socket) {
		this.server = server;
		this.connId = connId;
		this.socket = socket;
		// The handler is assigned before either thread starts, so both threads see it set.
		this.handler = new ChannelProtocol(this);
		new QueueConsumer(this).start();
		(new SocketReader(this)).start(); //socket读取线程
	}

	public final void enqueue(byte[] message) {
		this.messageQueue.offer(message);
	}

	// 追加收到的数据，并拆出完整的消息（1字节类型，2字节长度，其后为消息体）交给处理对象
	static void access$000(ClientConnection2 conn, byte[] data) {
		synchronized (conn.dataLock) {
			byte[] merged = new byte[conn.buffer.length + data.length];
			System.arraycopy(conn.buffer, 0, merged, 0, conn.buffer.length);
			System.arraycopy(data, 0, merged, conn.buffer.length, data.length);
			conn.buffer = merged;
			while (true) {
				Object[] message;
				if (conn.buffer.length < headerSize) {
					message = null;
				} else {
					byte type = conn.buffer[0];
					byte[] lengthBytes = new byte[]{conn.buffer[1], conn.buffer[2]};
					// Big-endian length kept to 16 bits by the char cast; for example header {1,
					// 0, 8} gives length 8, a 5-byte body, and leaves any bytes after offset 8 for
					// the next loop pass.
					char length = (char) (lengthBytes[0] << 8 | lengthBytes[1] & 0xff);
					if (length < headerSize) {
						// 长度字段小于消息头，无法继续拆分，丢弃已缓存的数据
						conn.buffer = new byte[0];
						message = null;
					} else if (length > conn.buffer.length) {
						message = null;
					} else {
						byte[] body = new byte[length - headerSize];
						System.arraycopy(conn.buffer, 3, body, 0, body.length);
						byte[] rest = new byte[conn.buffer.length - length];
						System.arraycopy(conn.buffer, length, rest, 0, rest.length);
						conn.buffer = rest;
						// Decodes the body with the platform default charset.
						String text = new String(body);
						message = new Object[]{(int) type, (int) length, text};
					}
				}
				if (message == null) {
					return;
				}
				// Called while dataLock is still held, so the handler runs before any other append
				// or write on this connection.
				conn.handler.handleMessage(message);
			}
		}
	}

	// 写出数据，出错时断开连接
	static void access$400(ClientConnection2 conn, byte[] data) {
		synchronized (conn.dataLock) {
			try {
				// A null socket after disconnect raises the NullPointerException below, which is
				// treated like a write failure.
				conn.socket.getOutputStream().write(data);
				conn.socket.getOutputStream().flush();
			} catch (IOException e) {
				e.printStackTrace();
				conn.disconnect();
			} catch (NullPointerException e) {
				e.printStackTrace();
				conn.disconnect();
			}
		}
	}

}
