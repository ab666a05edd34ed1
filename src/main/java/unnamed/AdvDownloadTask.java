/*
 * Works out where a download is written and starts it. release() picks a file under temp/adv named
 * from the source name plus the extension found in its hash info. startDownload() calls load(),
 * then runs a new TransferCallback that uses this task as both session and listener.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public final class AdvDownloadTask extends AbstractSyncSession {
  public AdvDownloadTask(Context context, MessageDispatcher2 dispatcher,
               ProgressListener listener) {
    super(dispatcher, context, listener);
  }

  @Override
  public void release() {
    try {
      File dir = new File("temp/adv");
      if (!dir.exists()) {
        dir.mkdirs();
      }

      // Only the first colon is removed, so "a:b:c" becomes "ab:c".
      String uniqueId = source.getName().replaceFirst(":", "");
      String suffix = AppConfig2.unescapeProperty(source.getInfo().getHash());
      int pos = suffix.lastIndexOf(".");
      // A dot at index 0 counts as no extension: "x.mp4" gives ".mp4", while ".mp4" and "mp4" both
      // give "".
      if (pos > 0) {
        suffix = "." + suffix.substring(pos + 1);
      }
      else {
        suffix = "";
      }
      File candidate = new File(dir, uniqueId + suffix);
      Path base = dir.getCanonicalFile().toPath();
      Path resolved = candidate.getCanonicalFile().toPath();
      // Canonical paths reject a name that escapes temp/adv or resolves to the folder itself; on
      // rejection target is left as it was.
      if (!resolved.startsWith(base) || resolved.equals(base)) {
        throw new IOException("invalid file name: " + uniqueId + suffix);
      }
      target = candidate;
    }
    catch (Exception ex) {
    }
  }

  /** Before the start notice; load() has already made the target. */
  final void prepare() {
  }

  /** Before the end notice; the target is whole and its resume record stays for a later start. */
  final void finish() {
  }

  public void startDownload() {
     if (sender != null) {
      sender = null;
    }
    this.load();
    sender = new TransferCallback(this, dispatcher, this, progressMap, false);
    ( (SegmentDownloader) sender).setIdleTimeout(60000L);
    sender.setTimeouts(15000, 1, 1);
    sender.start();
  }
}
