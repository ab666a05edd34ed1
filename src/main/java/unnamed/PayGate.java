/*
 * Holds a payment's pending and confirmed flags plus a timestamp; marking it pending stamps the
 * current time.
 */
package unnamed;

public final class PayGate {

    private boolean pending = false;
    private boolean confirmed = false;
    private long timestamp;

    public PayGate() {
        
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public final boolean setConfirmed(boolean confirmed) {
        return this.confirmed = confirmed;
    }

    public final boolean isConfirmed() {
        return this.confirmed;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;

        // Clearing pending leaves the last timestamp in place, so it still shows when the gate
        // last became pending.
        if (pending) {
            this.timestamp = System.currentTimeMillis();
        }
    }
}
