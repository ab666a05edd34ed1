package unnamed;

/**
 * Writes the frames queued for the live page (ClientConnection2.enqueue) to its socket, in order.
 */
final class QueueConsumer extends Thread {
	private ClientConnection2 connection;

	QueueConsumer(ClientConnection2 connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		while (true) {
			try {
				byte[] data = (byte[]) connection.messageQueue.take();
				ClientConnection2.access$400(connection, data);
			} catch (InterruptedException e) {
			}
		}
	}
}
