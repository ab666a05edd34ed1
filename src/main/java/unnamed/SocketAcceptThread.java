/*
 * Accepts sockets on a local port and pairs each one with a ClientConnection from a table keyed by
 * id. A disconnected connection is reused before a new one is created, up to 50 in all.
 * Connections report back through the ItemsCallback methods: onItemUpdated re-keys a connection
 * under the id it passes, and onItemsLoaded forwards items to the change listener. dispatchData
 * routes bytes to the connection stored under a stream id. The thread starts itself on
 * construction, and when accepting fails it closes the server socket and all connections and
 * notifies the owner.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SocketAcceptThread extends java.lang.Thread implements
		ItemsCallback {
	private ServerOwner owner;

	public SocketAcceptThread(ServerOwner owner) {
		this.owner = owner;
		this.start();
	}

	private ChangeListener listener;

	public final void setListener(ChangeListener c) {
		listener = c;
	}

	/**
	 * Maps an Integer id to its ClientConnection; its monitor also orders a new connection's
	 * insertion before any re-keying of it.
	 */
	private Hashtable connections = new Hashtable();

	private static int MAX_CONNECTIONS = 50;

	/**
	 * Source of new ids; the first connection gets 1.
	 */
	private static final AtomicInteger seq = new AtomicInteger(0);

	@Override
	public final void onItemUpdated(int oldId, ClientConnection conn) {
		// waits until acquireConnection has listed conn: its reader may name its stream first
		synchronized (connections) {
		// Searches by identity and leaves the table unchanged if conn is not present; it returns
		// right after re-keying, so the enumeration is not used after the table changes.
		Enumeration ids = connections.keys();
		while (ids.hasMoreElements()) {
			Integer id = (Integer) ids.nextElement();
			if (conn == (ClientConnection) connections.get(id)) {
				connections.remove(id);
				connections.put(oldId, conn);
				return;
			}
		}
		}
	}

	/**
	 * Reuses the first disconnected connection in the table's enumeration order by attaching the
	 * new socket to it. Otherwise it creates one under a fresh id while fewer than 50 exist, and
	 * returns null when the table is full so that run closes the socket.
	 */
	private ClientConnection acquireConnection(Socket client) {
		Enumeration ids = connections.keys();
		while (ids.hasMoreElements()) {
			Integer id = (Integer) ids.nextElement();
			ClientConnection conn = (ClientConnection) connections.get(id);
			if (!conn.isConnected()) {
				conn.attachSocket(client);
				return conn;
			}
		}

		if (connections.size() < MAX_CONNECTIONS) {
			int id = seq.incrementAndGet();
			synchronized (connections) {
				ClientConnection conn = new ClientConnection(this, id, client);
				connections.put(id, conn);
				return conn;
			}
		} else
			return null;
	}

	private void closeAllConnections() {
		Enumeration ids = connections.keys();
		while (ids.hasMoreElements()) {
			Integer id = (Integer) ids.nextElement();
			ClientConnection conn = (ClientConnection) connections.get(id);
			conn.disconnect();
		}
	}

	/**
	 * Collects the streamId of each connected connection, skipping stream id 0, into an int array.
	 */
	protected final int[] getActiveIds() {
		ArrayList list = new ArrayList();
		Enumeration ids = connections.keys();
		while (ids.hasMoreElements()) {
			Integer id = (Integer) ids.nextElement();
			ClientConnection conn = (ClientConnection) connections.get(id);
			if (conn.isConnected() && conn.streamId != 0) {
				list.add(conn.streamId);
			}
		}
		int[] out = new int[list.toArray().length];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((Integer) list.toArray()[i]).intValue();
		}
		return out;
	}

	private ServerSocket serverSocket;

	@Override
	public final void run() {
		ClientConnection conn = null;
		int httpPort = readPort();
		try {
			serverSocket = new ServerSocket(httpPort);
			Socket client = null;
			// accept blocks and does not return null, so the loop ends only through an exception.
			while ((client = serverSocket.accept()) != null) {
				conn = acquireConnection(client);
				if (conn == null) {
					client.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (serverSocket != null)
					serverSocket.close();
				closeAllConnections();
				owner.onServerClosed();
			} catch (IOException ee) {

			}
		}
	}

	/**
	 * Reads all of port.txt as the port number. A missing or unreadable file, or text that does
	 * not parse, gives 8997 in launch mode 1, 8998 in mode 2 and 8996 otherwise. For example,
	 * "9000" gives 9000, but "9000\n" fails to parse and falls back.
	 */
	private int readPort() {
		int rp = 0;
		try {
			File pf = new File("port.txt");
			FileInputStream fis = new FileInputStream(pf);
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			rp = Integer.parseInt(new String(b));
		} catch (NumberFormatException ne) {
			rp = AppConfig2.launchMode == 1 ? 8997 : AppConfig2.launchMode == 2 ? 8998 : 8996;
		} catch (FileNotFoundException fe) {
			rp = AppConfig2.launchMode == 1 ? 8997 : AppConfig2.launchMode == 2 ? 8998 : 8996;
		} catch (IOException ie) {
			rp = AppConfig2.launchMode == 1 ? 8997 : AppConfig2.launchMode == 2 ? 8998 : 8996;
		}

		return rp;
	}

	@Override
	public final void onItemsLoaded(Object items[]) {

		// With no listener set nothing is built; the items array becomes the event's source.
		if (listener == null)
			return;
		listener.stateChanged(new ChangeEvent(items));
	}

	/**
	 * Drops data when no listener is set or no connection is stored under that id; the int key is
	 * autoboxed to match the Integer keys in the table.
	 */
	public final void dispatchData(int streamId, byte[] data) {
		if (listener == null) {
			return;
		}
		ClientConnection conn = (ClientConnection) connections.get(streamId);
		if (conn != null) {
			conn.enqueue(data);
		}
	}
}
