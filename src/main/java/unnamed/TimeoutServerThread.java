package unnamed;

/**
 * Daemon thread of the name server role: every 10000 ms it drops the root table's pending
 * requests that are older than their timeout (TokenCache.purgeExpired). An interrupt ends it.
 */
final class TimeoutServerThread extends Thread {
    private TokenCache owner;

    public TimeoutServerThread(final TokenCache cache) {
        super("SipTimeoutServer");
        this.owner = cache;
        this.setDaemon(true);
    }

    public final void run() {
        try {
            while (true) {
                Thread.sleep(10000L);
                TokenCache.purgeExpired(this.owner);
            }
        } catch (InterruptedException e) {
        }
    }
}
