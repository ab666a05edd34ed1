/*
 * Reads the connection's socket in chunks of up to 1024 bytes and passes each chunk, trimmed to
 * its exact length, to processData. End of stream or any exception calls disconnect. While the
 * connection is marked closed, the thread waits on readLock and goes back to reading once
 * notified.
 */
package unnamed;

import java.io.InputStream;

final class SocketReaderThread extends Thread {
	private ClientConnection connection;

	SocketReaderThread(ClientConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {

		while (true) {
			int length;
			byte[] originalBuffer = new byte[1024];

			try {
				InputStream input = connection.socket.getInputStream();
				if ((length = input.read(originalBuffer)) == -1)
					connection.disconnect();
				else if (length > 0) {
					byte[] input1 = new byte[length];
					System.arraycopy(originalBuffer, 0, input1, 0, length);
					connection.processData(input1);
				}
			} catch (Exception e) {
				connection.disconnect();
			}

			if (connection.closed) {
				synchronized (connection.readLock) {
					try {
						connection.readLock.wait();
					} catch (InterruptedException ignored) {

					}
				}
			}
		}
	}
}
