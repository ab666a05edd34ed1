/*
 * Every ten seconds drops sessions from the owner's table whose value array holds, at index 2, a
 * Long timestamp more than 40 seconds old; an interrupt during the sleep ends the thread.
 */
package unnamed;

import java.util.Enumeration;

final class SessionExpiryThread extends Thread {
	private NetworkInterface2 owner;
	SessionExpiryThread(NetworkInterface2 owner) {
		super();
		this.owner = owner;
	}
	
	public final void run() {
		while (true) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				return;
			}
			Enumeration keys = owner.sessions.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object[] values = (Object[])owner.sessions.get(key);
				long timestamp = ((Long)values[2]).longValue();
				if ((System.currentTimeMillis() - timestamp) > 40000L) {
					owner.sessions.remove(key);
				}
			}
		}
	}
}
