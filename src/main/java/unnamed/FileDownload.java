/*
 * Wraps one download task (the `sender`) for a single source. `release()` works out the target
 * file in the storage directory, and `start()` builds a fresh task with that target. The other
 * methods pass state, position and idle calls to the task only when one exists.
 */
package unnamed;

import java.io.File;

public class FileDownload extends AbstractSyncSession {
    
    /**
     * Passed unchanged to each `MediaDownloadTask` that `start()` builds.
     */
    private int level = 0;
    /**
     * Set to true by `close()` before the superclass close runs.
     */
    boolean finalizing = false;
        
    public FileDownload(MessageDispatcher2 dispatcher, Context pool, ProgressListener listener, int level) {
        super(dispatcher, pool, listener);
        this.level = level;
    }
    
    public final String getName() {
        return source.getInfo().getHash();
    }
    
    public long getSize() { return 0; }
    public boolean isRunning() { return false; }
    public boolean isResumable() { return false; }
    public void onReset() {}
    public void onFinish() {}
    public void onCancel() {}
    public void onProgress(long pos) {}
    public void onPause(long pos) {}
    public void setSubtitle(String subtitle) {}
    public void setUrl(String url) {}
    
    /**
     * Returns -1 while no task has been created; otherwise returns the task's ready state.
     */
    public final int getState() {
        if (sender == null) {
            return -1;
        }
        return sender.checkReadyState();
    }
    
    public final void release2() {
        if (sender != null) {
            sender.onIdle();
        }
    }
    
    @Override
    public void release() {
        try {
            FormatUtil.getInstance();
            File folder = FormatUtil.getStorageDir();
            // Without a storage directory the session is marked disabled and `target` is left as
            // it was.
            if (folder == null) {
                enabled = false;
                return;
            }
            // File name is the md5 with its first ':' removed, plus the extension after the last
            // '.' of the unescaped hash. For example, "clip.part.mp4" gives ".mp4", while
            // ".hidden" (idx 0) gives no extension.
            String md5 = source.getMd5();
            String name = md5.replaceFirst(":", "");
            String cat = source.getInfo().getHash();
            cat = AppConfig2.unescapeProperty(cat);
            int idx = cat.lastIndexOf(".");
            String ext = "";
            if (idx > 0) {
                ext = "." + cat.substring(idx + 1);
            }
            // Any exception while building the name is swallowed, so `target` keeps its earlier
            // value.
            target = new File(folder, name + ext);
        } catch (Exception e) {
        }
    }
    
    public final void setRate(long val) {
        if (sender != null) {
            sender.setPlayPosition(val);
        }
    }

    public int start() {
        load();
        if (!enabled) {
            return -1;
        }
        if (sender != null) {
            sender = null;
        }
        // The new task takes this object both as session and as listener, and shares
        // `progressMap`.
        sender = new MediaDownloadTask(this, dispatcher, this, source, target, progressMap, level);
        // Listeners are notified before the task's `start()` runs.
        notifyChange();
        sender.start();
        return 0;
    }
    
    @Override
    public final void close() {
        finalizing = true;
        super.close();
    }
    
    public final void seekTo(long pos) {
        if (sender == null) {
            return;
        }
        sender.seekTo(pos);
    }
}
