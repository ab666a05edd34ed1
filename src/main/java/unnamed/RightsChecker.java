/*
 * Decides whether access rights are needed for a URL and returns them at once when possible. If
 * not, it starts an AuthThread to obtain them in the background.
 */
package unnamed;

import java.util.Hashtable;

public final class RightsChecker {
    PlayManager owner;
    /**
     * Maps a lower-cased URL to its authorization bytes, so the lookup ignores case.
     */
    Hashtable cache = new Hashtable();
    String lock = new String("lock");
    String rightsKey = AppConfig2.getMessage("com.iptv.im.rights");

    private AuthThread checkThread;

    public RightsChecker(PlayManager owner) {
        this.owner = owner;
    }

    /**
     * Returns {true, cached bytes, null} on a cache hit and {true, null, null} when the URL is not
     * an HTTP file. It returns null while a background check starts, so callers must treat null as
     * pending.
     */
    public final Object[] fetchRights(String url, SnsUrl peer, int filesize, int blocksize, int timeout) {
        byte[] authData = (byte[]) cache.get(url.toLowerCase());
        // A cached entry is taken to mean an HTTP source without checking the URL again.
        boolean isHttpSource = authData != null;
        if (!isHttpSource) {
            isHttpSource = FileHeaderUtil.isHttpFile(url);
        }
        if (isHttpSource) {
            if (authData == null) {
                synchronized (lock) {
                    // Each uncached HTTP request replaces checkThread, so only the most recent
                    // check can be cancelled.
                    checkThread = new AuthThread(this, url, peer, filesize, blocksize, timeout);
                    checkThread.start();
                }
                return null;
            } else {
                return new Object[]{true, authData, null};
            }
        } else {
            return new Object[]{true, null, null};
        }
    }

    public final void cancelCheck() {
        synchronized (lock) {
            if (checkThread != null) {
                // Sets the flag on the thread, then cancels, hides and disposes its dialog if it
                // has one. All of this happens under the same lock that fetchRights uses to
                // replace the thread.
                checkThread.cancelled = true;
                if (checkThread.authDialog != null) {
                    checkThread.authDialog.cancel();
                    checkThread.authDialog.setVisible(false);
                    checkThread.authDialog.dispose();
                }
            }
        }
    }
}
