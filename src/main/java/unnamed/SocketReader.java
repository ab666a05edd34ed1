/*
 * Reader thread for a ClientConnection2 that loops forever, reading up to 1024 bytes at a time
 * from the owner's socket and handing each chunk to the owner. End of stream or any exception
 * calls disconnect. While the owner is closed, the thread waits on readLock until another thread
 * notifies it.
 */
package unnamed;

final class SocketReader extends Thread {
	private ClientConnection2 owner;

	SocketReader(ClientConnection2 owner) {
		this.owner = owner;

	}

	@Override
	public final void run() {
		for (;;) {
			// A fresh buffer each pass, plus a copy trimmed to length, means the owner receives
			// exactly the bytes read: a 10-byte read yields a 10-byte array.
			byte[] buffer = new byte[1024];
			int length;
			try {
				if ((length = owner.socket.getInputStream().read(buffer)) == -1)
					owner.disconnect();
				else if (length > 0) {
					byte[] data = new byte[length];
					System.arraycopy(buffer, 0, data, 0, length);
					ClientConnection2.access$000(owner, data);
				}
			} catch (Exception ex) {
				owner.disconnect();
			}

			// Checked after every read attempt; the wait keeps the loop from spinning on a closed
			// connection.
			if (owner.closed) {
				synchronized (owner.readLock) {
					try {
						owner.readLock.wait();
					} catch (InterruptedException ex2) {

					}
				}
			}
		}
	}
}
