package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The tray's "options" item: opens the options dialog, or brings it forward when it is open.
 */
final class OptionAction extends AbstractAction {

	private TrayMenu owner;

	OptionAction(TrayMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String title = AppConfig2.appTitle + AppConfig2.getMessage("ui.trayicon.option");
		if (TrayMenu.activateDialog(owner, title))
			return;
		ConfirmDialog2 dialog = new ConfirmDialog2(owner.context, title, true);
		dialog.setLocation(AppConfig2.getCenteredPoint(dialog.getSize()));
		dialog.setVisible(true);
	}
}
