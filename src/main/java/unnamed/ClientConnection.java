/*
 * Wraps one socket with a reader thread and a dispatch thread, both started in the constructor.
 * Received bytes pile up in a buffer and are cut into frames: the "(sns&" mark, then type, stream
 * id and body length as 4-byte ints, then the body. Each frame goes to the listener as {type,
 * stream id, body}. Answers queued by enqueue are written with the same 5-byte mark in front.
 * dataLock guards the socket, buffer and stream id.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

public final class ClientConnection {

	private int channelId;
	Socket socket;
	boolean closed = false;
	String readLock = new String("readLock");
	ItemsCallback listener;
	int streamId = 0;
	byte[] magicBytes = new byte[] { '(', 's', 'n', 's', '&' };
	String dataLock = new String("lockData");
	byte[] buffer = new byte[0];
	/**
	 * Header size: 5 mark bytes plus three 4-byte ints.
	 */
	static int MessageLen = 17;
	/**
	 * Holds at most 20 answers; enqueue's offer drops data once it is full.
	 */
	ArrayBlockingQueue outgoing = new ArrayBlockingQueue(20);// 存储待发送的结果

	public ClientConnection(ItemsCallback listener, int channelId, Socket socket) {
		this.listener = listener;
		this.channelId = channelId;
		this.socket = socket;
		new MessageDispatchThread(this).start();
		new SocketReaderThread(this).start();
	}

	@Override
	public final String toString() {
		return "html name: " + channelId;
	}

	public final boolean isConnected() {
		synchronized (dataLock) {
			return (socket != null);
		}
	}

	/**
	 * Resetting streamId and the buffer makes a reattached socket start parsing afresh and report
	 * its stream id again; the queue is cleared outside the lock.
	 */
	protected final void disconnect() {
		synchronized (dataLock) {
			closed = true;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
			socket = null;
			streamId = 0;
			buffer = new byte[0];
		}
		outgoing.clear();
	}

	/**
	 * Wakes any thread waiting on readLock.
	 */
	protected final void attachSocket(Socket socket) {
		synchronized (readLock) {
			this.closed = false;
			this.socket = socket;
			readLock.notifyAll();
		}
	}

	public final void enqueue(byte[] data) {
		outgoing.offer(data);
	}

	// 追加收到的数据并分发其中完整的消息
	final void processData(byte[] data) {
		synchronized (dataLock) {
			byte[] newBuf = new byte[buffer.length + data.length];
			System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
			System.arraycopy(data, 0, newBuf, buffer.length, data.length);
			buffer = newBuf;
			while (true) {
				Object[] message = parseMessage();
				if (message == null) {
					return;
				}
				// A type-1 frame disconnects before it is delivered; disconnect empties the
				// buffer, so the next parse returns null.
				if (((Integer) message[0]).intValue() == 1) {
					disconnect();
				}
				listener.onItemsLoaded(message);
			}
		}
	}

	// 消息头: "(sns&" + 类型(4) + 流号(4) + 长度(4)
	private Object[] parseMessage() {
		if (buffer.length < MessageLen) {
			return null;
		}
		// Without the mark the buffer is left unchanged and nothing is returned.
		if (!(buffer[0] == 40 && buffer[1] == 115 && buffer[2] == 110 && buffer[3] == 115 && buffer[4] == 38)) {
			return null;
		}
		byte[] typeBytes = new byte[4];
		System.arraycopy(buffer, 5, typeBytes, 0, 4);
		byte[] idBytes = new byte[4];
		System.arraycopy(buffer, 9, idBytes, 0, 4);
		byte[] lengthBytes = new byte[4];
		System.arraycopy(buffer, 13, lengthBytes, 0, 4);
		int type = ServerConfig.bytesToInt(typeBytes);
		// Only the first frame's id is kept and reported; this runs even when that frame's body is
		// still incomplete.
		if (streamId == 0) {
			streamId = ServerConfig.bytesToInt(idBytes);
			listener.onItemUpdated(streamId, this);
		}
		int length = ServerConfig.bytesToInt(lengthBytes);
		// An incomplete body keeps the buffer: with length 100 and only 50 bytes after the header,
		// null is returned until more data arrives.
		if (length < 0 || buffer.length - MessageLen < length) {
			return null;
		}
		byte[] body = new byte[length];
		System.arraycopy(buffer, MessageLen, body, 0, length);
		byte[] rest = new byte[buffer.length - length - MessageLen];
		System.arraycopy(buffer, length + MessageLen, rest, 0, rest.length);
		buffer = rest;
		String text = new String(body);
		// The phone's media (-1) is read as bytes and its channel state (-2) as a number.
		return new Object[] { type, streamId, type == -1 ? body : type == -2 ? (Object) Integer.valueOf(text.trim()) : text };
	}

	/** Sends one queued answer to the page (MessageDispatchThread). */
	static void dispatch(ClientConnection connection, byte[] data) {
		connection.writeData(data);
	}

	/**
	 * A socket cleared by disconnect raises NullPointerException here, which is handled as a
	 * disconnect.
	 */
	private void writeData(byte[] data) {
		synchronized (dataLock) {
			try {
				byte[] packet = new byte[magicBytes.length + data.length];
				System.arraycopy(magicBytes, 0, packet, 0, magicBytes.length);
				System.arraycopy(data, 0, packet, magicBytes.length, data.length);
				socket.getOutputStream().write(packet);
				socket.getOutputStream().flush();
			} catch (IOException e) {
				disconnect();
			} catch (NullPointerException e) {
				disconnect();
			}
		}
	}
}
