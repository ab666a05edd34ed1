package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The web player's local HTTP server: serves the entries of a zip archive (resource/webplayer.zip)
 * on a port of this machine, one HttpRequestHandler thread per connection.
 */
final class LocalServer implements Runnable {

	private int port;
	private String zipPath;
	private volatile boolean stopped = false;

	LocalServer(int port, String zipPath) {
		this.port = port;
		this.zipPath = zipPath;
	}

	/** True once the server has ended, or failed to start. */
	final boolean isStopped() {
		return stopped;
	}

	@Override
	public final void run() {
		ServerSocket server = null;
		try {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			while (true) {
				Socket socket = server.accept();
				try {
					// Reloaded when the archive changes.
					ZipResourceLoader loader = ZipResourceLoader.load(zipPath);
					new Thread(new HttpRequestHandler(socket, loader)).start();
				} catch (IOException e) {
					System.err.println("web player archive " + zipPath + ": " + e);
					socket.close();
				}
			}
		} catch (IOException e) {
			System.err.println("web player server on port " + port + ": " + e);
		} finally {
			stopped = true;
			try {
				if (server != null) {
					server.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
