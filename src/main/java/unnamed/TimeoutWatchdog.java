package unnamed;

/**
 * Daemon thread that calls MessageRelay.purgeExpired every 300000 ms, the first call after one full interval.
 * An interrupt ends it.
 */
final class TimeoutWatchdog extends Thread {
    private MessageRelay owner;

    public TimeoutWatchdog(final MessageRelay relay) {
        super("CheckSourTimeout");
        this.owner = relay;
        this.setDaemon(true);
    }

    public final void run() {
        try {
            while (true) {
                Thread.sleep(300000L);
                MessageRelay.purgeExpired(this.owner);
            }
        } catch (InterruptedException e) {
        }
    }
}
