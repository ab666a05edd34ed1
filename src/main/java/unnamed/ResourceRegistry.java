package unnamed;

import java.util.Hashtable;

/**
 * The capture sessions by name: a live page that comes back to a name finds its session still
 * running (CaptureSession.release drops it unless it keeps capturing).
 */
final class ResourceRegistry {
	private static ResourceRegistry instance = new ResourceRegistry();
	private Hashtable sessions = new Hashtable();

	static ResourceRegistry getInstance() {
		return instance;
	}

	final synchronized CaptureSession get(String name) {
		return (CaptureSession) sessions.get(name);
	}

	final synchronized void put(String name, CaptureSession session) {
		sessions.put(name, session);
	}

	final synchronized void remove(String name) {
		sessions.remove(name);
	}
}
