/*
 * Prepares a download target in a distribution directory and drives its upload. release() checks
 * free disk space: with at least 1000 MB free it builds the target file from the source's name and
 * hash, and otherwise it clears enabled. hasDiskSpace() drops any sender, calls load() and reports
 * enabled. startUpload() creates and starts the UploadTask, and cancel() closes the session by
 * name.
 */
package unnamed;

import java.io.File;

public final class DistributeTask extends AbstractSyncSession {

    private String distributeDir;
    private String sourceName;

    public DistributeTask(Context context, MessageDispatcher2 dispatcher, ProgressListener listener, String sourceName) {
        super(dispatcher, context, listener);
        // Relative to the working directory when the "distributedir" property is unset.
        distributeDir = ServerConfig.getProperty("distributedir");
        if (distributeDir == null) {
            distributeDir = "distribute";
        }
        this.sourceName = sourceName;
    }

    @Override
    public final void release() {
        try {
            File file = new File(distributeDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // With less than 1000 MB free, hasDiskSpace() is false (status 5).
            long freeMb;
            if ((freeMb = file.getFreeSpace() / 1024L / 1024L) < 1000L) {
                enabled = false;
                return;
            }
            String fileName, value;

            value = source.getName();
            // The target name is the source name with its first colon removed, plus the extension
            // after the last dot of the unescaped hash. A hash "clip.ts" gives ".ts", while no dot
            // or a dot at index 0 adds nothing.
            fileName = value.replaceFirst(":", "");

            value = source.getInfo().getHash();
            value = AppConfig2.unescapeProperty(value);

            int dot = value.lastIndexOf(".");

            String extension = "";

            if (dot > 0) {
                extension = value.substring(dot + 1);
                extension = "." + extension;
            }
            target = new File(file, fileName + extension);
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final boolean hasDiskSpace() {
        if (sender != null) {
            sender = null;
        }
        load();
        return enabled;
    }

    /** Stops the download when key names its file or its distributor. */
    public final void cancel(String key) {
        if (key.equals(source.getName()) || key.equals(sourceName)) {
            close();
        }
    }

    public final void startUpload() {
        sender = new UploadTask(this, dispatcher, this, progressMap, false);
        ((SegmentDownloader) sender).setIdleTimeout(60000L);
        sender.ignoreTasks(new String[] {
            sourceName
        });
        sender.start();
    }
}
