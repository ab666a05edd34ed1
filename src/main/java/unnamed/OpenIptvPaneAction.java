package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenIptvPaneAction extends AbstractAction{
    private TrayMenu menu;
    OpenIptvPaneAction(final TrayMenu owner){
        super();
        this.menu = owner;
    }
    public final void actionPerformed(final ActionEvent event){
        final String message = AppConfig2.getMessage("cms.iptv.iptvpane.open");
        // Nothing happens when activateDialog is true for this title.
        if (TrayMenu.activateDialog(this.menu, message)) {
            return;
        }
        final TableDialog dialog = new TableDialog(this.menu.context, message, true, ItemStore.getInstance().getItemRows());
        dialog.setAlwaysOnTop(true);
        // setVisible(true) blocks here while the dialog is modal. The selection is read only after
        // the dialog is hidden and disposed.
        dialog.setVisible(true);
        dialog.setVisible(false);
        dialog.dispose();
        if (dialog.isConfirmed()) {
            final String selection = dialog.getValue();
            if (selection != null) {
                TrayMenu.launchPlayer(selection);
            }
        }
    }
}
