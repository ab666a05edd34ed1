package unnamed;

import java.io.File;

public final class DistributeTask extends AbstractSyncSession {

    private String distributeDir;
    private String sourceName;

    public DistributeTask(Context context, MessageDispatcher2 messagedispatcher, ProgressListener progresslistener, String s) {
        super(messagedispatcher, context, progresslistener);
        distributeDir = ServerConfig.getProperty("distributedir");
        if (distributeDir == null) {
            distributeDir = "distribute";
        }
        sourceName = s;
    }

    @Override
    public final void release() {
        try {
            File file = new File(distributeDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Less than 1000 MB free marks the disk as low: isDiskLow() is then false (status 5).
            long usableSpace;
            if ((usableSpace = file.getFreeSpace() / 1024L / 1024L) < 1000L) {
                enabled = false;
                return;
            }
            String s, s2;

            s2 = source.getName();
            s = s2.replaceFirst(":", "");

            s2 = source.getInfo().getHash();
            s2 = AppConfig2.unescapeProperty(s2);

            int j = s2.lastIndexOf(".");

            String s1 = "";

            if (j > 0) {
                s1 = s2.substring(j + 1);
                s1 = "." + s1;
            }
            target = new File(file, s + s1);
            return;
        } catch (Exception _ex) {
            return;
        }
    }

    public final boolean isDiskLow() {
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
