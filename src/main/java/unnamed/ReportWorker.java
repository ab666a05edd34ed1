package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends PlayReporter's queued reports one by one: a GET of each URL, whose answer is read and
 * dropped. A report that fails is not sent again.
 */
final class ReportWorker extends Thread {
	private PlayReporter owner;

	ReportWorker(PlayReporter owner) {
		super("ReportWorker");
		this.owner = owner;
		setDaemon(true);
	}

	@Override
	public final void run() {
		while (true) {
			String url;
			synchronized (owner.pendingMessages) {
				while (owner.pendingMessages.isEmpty()) {
					try {
						owner.pendingMessages.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				url = (String) owner.pendingMessages.remove(0);
			}
			if (url == null)
				continue;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					try {
						byte[] buf = new byte[1024];
						while (in.read(buf) != -1)
							;
					} finally {
						in.close();
					}
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
			}
		}
	}
}
