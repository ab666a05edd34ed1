package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShareSettingAction extends AbstractAction {
    private TrayMenu owner;

    ShareSettingAction(TrayMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The share dialog opens only when activateDialog finds no dialog to raise. It is modal and centred
        // using its own size.
        if (!TrayMenu.activateDialog(owner, AppConfig2.getMessage("action.setshare"))) {
            ShareDialog dialog;
            AppConfig2.centerWindow((dialog = new ShareDialog(owner.context, AppConfig2.getMessage("action.setshare"), true, 0, FileCache2.getInstance().getSelf())), dialog.getWidth(), dialog.getHeight());
            dialog.setVisible(true);
        }
    }

}
