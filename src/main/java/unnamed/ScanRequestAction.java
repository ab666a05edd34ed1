/*
 * Tray menu action that requests a media scan and shows the returned text as an info message; the
 * menu argument is ignored.
 */
package unnamed;

import java.awt.TrayIcon;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ScanRequestAction extends AbstractAction {

    ScanRequestAction(TrayMenu trayMenu) {}

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        String scanResult = MediaScanner.getInstance().requestScan();
        TrayIconManager.getInstance().showMessage(TrayIcon.MessageType.INFO, scanResult);
    }
}
