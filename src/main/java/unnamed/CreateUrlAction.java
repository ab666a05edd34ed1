/*
 * Swing action that opens a SetupDialog titled with the localized create-URL message. Before
 * building one, it lets TrayMenu.activateDialog handle an existing dialog with that title, and it
 * centers the new dialog from its own size before showing it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CreateUrlAction extends AbstractAction {
    private TrayMenu owner;
    /**
     * The byte argument only tells this constructor apart from the package-private one, which
     * always passes 0.
     */
    private CreateUrlAction(TrayMenu owner, byte ignored) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent ignored) {
        // If TrayMenu.activateDialog raises a dialog for this title, no new dialog is created.
        if (TrayMenu.activateDialog(this.owner, AppConfig2.getMessage("action.createurlaction"))) {
            return;
        }
        final SetupDialog dialog = new SetupDialog(this.owner.context, AppConfig2.getMessage("action.createurlaction"), true, FileCache2.getInstance().getSelf());
        AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
        dialog.setVisible(true);
    }

    CreateUrlAction(TrayMenu owner) {
        this(owner, (byte) 0);
    }
}
