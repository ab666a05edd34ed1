package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 在服务端口的下一端口上监听，
 * 把连接方的地址序列化后回写给对方
 */
final class MonitorThread2 extends Thread {
	private ServerSocket serverSocket = null;
	private boolean stopped = false;

	public MonitorThread2(MessageRouter mainCallback) {
		try {
			int port = ServerConfig.defaultTcpPort;
			// 获取 tcp 端口
			String portString = null;
			// A port property overrides the default. A non-numeric value is caught, and
			// serverSocket stays null.
			if ((portString = ServerConfig.serverProperties
					.getProperty(ServerConfig.tcpPortKey)) != null) {
					// 获取服务端口
				port = Integer.parseInt(portString);
			}

			InetAddress ip = null;
			// 获取 主机Ip
			if ((ip = ServerConfig.getLocalAddress()) == null) {
				// 获取本机地址
				ip = InetAddress.getLocalHost();
			}

			String serverHost = null;
			// The localHost property overrides the detected address.
			if ((serverHost = ServerConfig.serverProperties
					.getProperty(ServerConfig.localHost)) != null) {
				ip = InetAddress.getByName(serverHost);
			}

			// Gets next port.
			this.serverSocket = new ServerSocket(port + 1, 100, ip);
		} catch (UnknownHostException error) {
			error.printStackTrace();
		} catch (IOException error) {
			error.printStackTrace();
		} catch (NumberFormatException error) {
			error.printStackTrace();
		}

		this.setName("monitor stunt");
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		try {
			while (!stopped) {
				// Listens for a connection to be made to this socket and
					// accepts it.
				Socket socket = serverSocket.accept();

				try {
					// Encode object to byte sequence and write it to stream.
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bao);

					// The reply is the peer's SocketAddress in Java serialization form, so the
					// receiver must deserialize it.
					out
							.writeObject(socket
									.getRemoteSocketAddress());
					out.close();

					OutputStream streamOut = socket.getOutputStream();
					streamOut.write(bao.toByteArray());
					socket.close();
				} catch (IOException error) {
					// This client's reply failed; keep serving later clients.
					error.printStackTrace();
				} finally {
					try {
						// Closing twice is harmless, and this close also runs when the write
						// fails.
						socket.close();
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception ioe) {
			// Service interface is closed.
		} finally {
			// Any exception, including one from a null serverSocket, ends the loop and leaves
			// stopped set.
			try {
				this.stopped = true;
				serverSocket.close();
			} catch (Exception ignored) {
			}
		}
	}
}
