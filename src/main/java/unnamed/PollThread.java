/*
 * Background loop that waits on the scanner's lock for up to 30 seconds or until notified. It
 * starts a scan when access$200 reports true or scanRequested is set, and only if no scan thread
 * is alive.
 */
package unnamed;

final class PollThread extends Thread
{
    private MediaScanner owner;
    
    PollThread(final MediaScanner owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        while (true) {
            try {
                while (true) {
                    synchronized (this.owner.lock) {
                        this.owner.lock.wait(30000L);
                    }
                    if (!MediaScanner.access$200(this.owner) && !this.owner.scanRequested) {
                        continue;
                    }
                    if (this.owner.scanThread != null) {
                        // Skipping while the previous scan thread is alive keeps scans from
                        // overlapping.
                        if (this.owner.scanThread.isAlive()) {
                            continue;
                        }
                    }
                    MediaScanner.access$400(this.owner, false);
                    MediaScanner.access$600(this.owner);
                }
            }
            catch (InterruptedException ex) {}
            catch (Exception ex2) {
                continue;
            }
            continue;
        }
    }
}
