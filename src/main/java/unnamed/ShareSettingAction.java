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
        // The share dialog opens only when appendParamFile returns false. It is modal and centred
        // using its own size.
        if (!owner.appendParamFile(Messages.getString("cms.iptv.mp3.selectfile"))) {
            ShareDialog dialog;
            Messages.centerWindow((dialog = new ShareDialog(owner.frame, Messages.getString("action.setshare"), true, 0, FileCache2.getInstance().getSelf())), dialog.getWidth(), dialog.getHeight());
            dialog.setVisible(true);
        }
    }

}
