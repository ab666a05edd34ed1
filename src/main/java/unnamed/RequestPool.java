package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The name table of a name server (PeerRouter): user name to the PeerInfo it registered with.
 * Registrations are queued and stored by a ResourceDispatchThread.
 */
public final class RequestPool {
    private final ConcurrentHashMap table = new ConcurrentHashMap();
    private final ArrayBlockingQueue queue = new ArrayBlockingQueue(1000);

    public RequestPool() {
        ResourceDispatchThread thread = new ResourceDispatchThread(this, "RequestPool", queue);
        thread.setDaemon(true);
        thread.start();
    }

    /** Queues name's registration; dropped when the queue is full. */
    public final void enqueue(PeerInfo peer, String name) {
        queue.offer(new Object[] { peer, name });
    }

    static void processRequest(RequestPool pool, PeerInfo peer, String name) {
        pool.table.put(name, peer);
    }

    /** The PeerInfo registered under name, or null. */
    public final PeerInfo get(String name) {
        return (PeerInfo) table.get(name);
    }
}
