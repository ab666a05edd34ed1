/*
 * Tray-menu action that flips the JVM system property ax between the value a and unset on each
 * click, then makes sure SyncManager's instance exists.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AxPropertyToggleAction extends AbstractAction {

    AxPropertyToggleAction(TrayMenu trayMenu) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String prop = System.getProperty("ax");
        if (prop == null) {
            System.setProperty("ax", "a");
        } else {
            System.getProperties().remove("ax");
        }
        // 确保管理器实例已创建
        SyncManager.getInstance();
    }
}
