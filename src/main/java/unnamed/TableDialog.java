package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The tray's "open" dialog (mode 0): the films played so far, in a VideoFindPanel; the chosen
 * row's sns address is read with getValue once the dialog is closed by OK.
 */
final class TableDialog extends JDialog {

	/** Set by VideoFindPanel.confirmSelection. */
	boolean confirmed = false;

	private VideoFindPanel panel;

	TableDialog(Frame owner, String title, boolean modal, Object[][] rows) {
		super(owner, title, modal);
		panel = new VideoFindPanel(rows);
		getContentPane().add(panel, BorderLayout.CENTER);

		JButton okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
		okButton.addActionListener(new DialogActionListener2(this));
		JButton cancelButton = new JButton(AppConfig2.getMessage("uimanager.cancel"));
		cancelButton.addActionListener(new CloseDialogAction2(this));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		getRootPane().registerKeyboardAction(new CloseDialogAction2(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().setDefaultButton(okButton);
		setSize(550, 520);
	}

	/** OK: takes the selected row and closes. */
	final void getInput(ActionEvent event) {
		VideoFindPanel.confirmSelection(panel);
	}

	final boolean isConfirmed() {
		return confirmed;
	}

	/** The sns address of the row whose file is in the path field, or null. */
	final String getValue() {
		return panel.getMatchedPath();
	}
}
