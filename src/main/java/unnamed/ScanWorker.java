/*
 * Background thread that refills the ShareFilePanel's file table each time submit wakes it. Each
 * pass clears the model and walks the share manager's table. It adds every Md5FileInfo whose
 * absolute path starts with the submitted prefix, compared lowercased and trimmed, or every entry
 * when the localized "all" label was chosen. It advances the progress bar as rows are added and
 * finally writes counts to the status label.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class ScanWorker extends Thread {
    int total;
    String pathFilter;
    private ShareFilePanel owner;

    public ScanWorker(final ShareFilePanel owner) {
        super("addContent");
        this.owner = owner;
    }

    /**
     * The fields are written before notifyAll, and total becomes the progress bar's maximum.
     */
    public final void submit(final String path, final int files) {
        this.pathFilter = path;
        this.total = files;
        synchronized (this) {
            this.notifyAll();
        }
    }

    public final void run() {
        // Runs until the panel's stopped flag is set. A notify or interrupt is needed to leave the
        // wait before the flag is checked again.
        while (!this.owner.stopped) {
            synchronized (this) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
            if (this.owner.stopped) {
                break;
            }
            final FileListTableModel model = (FileListTableModel) this.owner.table.getModel();
            model.clearRows();
            this.owner.progressBar.setMaximum(this.total);
            this.owner.progressBar.setMinimum(0);
            this.owner.progressBar.setValue(0);
            this.owner.progressBar.setVisible(true);
            if (this.pathFilter.equals(AppConfig2.getMessage("ui.photo.all"))) {
                this.pathFilter = null;
            }
            final Hashtable index = this.owner.shareManager.getTable();
            final Enumeration enu = index.keys();
            int total = 0;
            // The panel's loading flag cuts the scan short.
            while (enu.hasMoreElements() && !this.owner.loading) {
                final Object obj = enu.nextElement();
                final Md5FileInfo info = (Md5FileInfo) index.get(obj);
                if (this.pathFilter == null) {
                    model.addFile(info);
                    this.owner.progressBar.setValue(this.owner.progressBar.getValue() + 1);
                    ++total;
                } else {
                    final String fullPath = info.getFile().getAbsolutePath();
                    if (fullPath.toLowerCase().trim().startsWith(this.pathFilter.toLowerCase().trim())) {
                        model.addFile(info);
                        this.owner.progressBar.setValue(this.owner.progressBar.getValue() + 1);
                        ++total;
                    }
                }
                // Refreshes the view every fifth added row. A skipped entry leaves total
                // unchanged, so the refresh repeats while the count sits on a multiple of five,
                // including zero.
                if (total % 5 == 0) {
                    model.fireTableDataChanged();
                }
            }
            this.owner.progressBar.setVisible(false);
            // Shows the share table's full size after the filecount message, then the number of
            // rows now shown after the filedircount message.
            this.owner.statusLabel.setText(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(AppConfig2.getMessage("cms.iptv.ctp.filecount")).concat(String.valueOf(index.size()))).concat(" ")).concat(String.valueOf(AppConfig2.getMessage("cms.iptv.ctp.filedircount")))).concat(" ")).concat(String.valueOf(model.getRowCount())));
        }
    }
}
