/*
 * Runs the dialog's worker to completion on its own thread. Then, even if that failed, it restores
 * the default cursor and hides and disposes the dialog.
 */
package unnamed;

import java.awt.Cursor;

final class OwnerCloser extends Thread {
    private MessageDialog dialog;
    
    OwnerCloser(MessageDialog owner) {
        super();
        dialog = owner;
    }

    @Override
    public final void run() {
        try {
            dialog.worker.start();
            dialog.worker.join();
        } catch (InterruptedException _ex) {
        } catch (Exception _ex) {
        }
        dialog.setCursor(new Cursor(0));
        dialog.setVisible(false);
        dialog.dispose();
    }
}
