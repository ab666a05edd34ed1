/*
 * Runs as a thread, started by its own constructor, that first waits up to five seconds for
 * CaptureCallable's text and extracts its VDN= and ADN= values, then accepts connections on port
 * 8993. Each socket goes to a disconnected ClientConnection2 for reuse, or to a new one while
 * fewer than 50 exist; otherwise it is closed. Any exception ends the loop, closing the server
 * socket and the handlers and calling listener.reset().
 */
package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketAcceptor extends Thread {
	private ServerSocket serverSocket;
	private Hashtable handlers = new Hashtable();
	private static int maxHandlers = 50;
	private AccessChecker listener;
	private static final AtomicInteger handlerIdSeq = new AtomicInteger(0);
	private ArrayList vdnList;
	private ArrayList adnList;
	/**
	 * StringTokenizer treats '#' and '@' each as a delimiter, so VDN=1#@#ADN=2 yields the tokens
	 * VDN=1 and ADN=2.
	 */
	private static String separator = "#@#";
	private static String vdnPrefix = "VDN=";
	private static String adnPrefix = "ADN=";

	public SocketAcceptor(AccessChecker listener) {
		this.listener = listener;
		// The thread starts inside the constructor, so run may begin before the caller holds the
		// reference.
		start();
	}

	/**
	 * Reuses the first handler found disconnected; handlers are never removed, so at most
	 * maxHandlers exist.
	 */
	private ClientConnection2 acquireHandler(Socket socket) {
		ClientConnection2 conn = null;
		Enumeration e = this.handlers.keys();
		Integer key;
		while (e.hasMoreElements()) {
			key = (Integer) e.nextElement();
			conn = (ClientConnection2) this.handlers.get(key);
			if (!conn.isConnected()) {
				conn.setSocket(socket);
				return conn;
			}
		}
		if (this.handlers.size() < maxHandlers) {
			int id = handlerIdSeq.incrementAndGet();
			conn = new ClientConnection2(this, id, socket);
			this.handlers.put(Integer.valueOf(id), conn);
			return conn;
		}
		return null;
	}

	public final ArrayList getVdnList() {
		return vdnList;
	}

	public final ArrayList getAdnList() {
		return adnList;
	}

	private void closeHandlers() {
		ClientConnection2 conn = null;
		Integer key;
		Enumeration e = this.handlers.keys();
		while (e.hasMoreElements()) {
			key = (Integer) e.nextElement();
			conn = (ClientConnection2) this.handlers.get(key);
			conn.disconnect();
		}
	}

	public final void run() {
		CaptureCallable c = new CaptureCallable();
		FutureTask<String> ft = new FutureTask(c);
		new Thread(ft).start();
		try {
			// A timeout leaves both lists null and does not cancel the capture thread.
			String info = (String) ft.get(5000L, TimeUnit.MILLISECONDS);
			if (info != null) { // null when lib/capture.exe could not be run
				this.vdnList = parseValues(info, vdnPrefix);
				this.adnList = parseValues(info, adnPrefix);
			}
		} catch (TimeoutException localTimeoutException1) {
		} catch (ExecutionException localExecutionException) {
		} catch (InterruptedException localInterruptedException) {
		}
		Socket socket;
		try {
			this.serverSocket = new ServerSocket(8993);
			for (;;) {
				socket = this.serverSocket.accept();
				socket.setReceiveBufferSize(5120);
				socket.setSendBufferSize(5120);
				ClientConnection2 conn = acquireHandler(socket);
				if (conn == null)
					socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (this.serverSocket != null) {
					this.serverSocket.close();
				}
				closeHandlers();
				this.listener.reset();
			} catch (IOException localIOException2) {
			}
		}
	}

	/**
	 * Takes the text after the first occurrence of prefix in each token, e.g. VDN=1001 gives 1001.
	 */
	private static ArrayList parseValues(String info, String prefix) {
		StringTokenizer st = new StringTokenizer(info, separator);
		ArrayList<String> ls = new ArrayList();
		while (st.hasMoreElements()) {
			String chk = st.nextToken();
			int idx = chk.indexOf(prefix);
			if (idx >= 0) {
				String val = chk.substring(idx + prefix.length());
				ls.add(val);
			}
		}
		return ls;
	}
}
