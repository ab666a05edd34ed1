package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The add-content dialog of the share panel: once shown it hashes the chosen files on a
 * ScanThread into the share store, listing each in the panel, with a progress bar and a cancel
 * button; it closes itself when the scan ends.
 */
final class PublishDialog extends JDialog {
	File[] files = new File[0];
	volatile boolean cancelled = false;
	JProgressBar progressBar = new JProgressBar();
	JLabel statusLabel = new JLabel(" ");
	ShareFilePanel manager;
	private JButton cancelButton = new JButton(AppConfig2.getMessage("uimanager.cancel"));

	PublishDialog(JDialog owner, String title, boolean modal, ShareFilePanel manager) {
		super(owner, title, modal);
		this.manager = manager;
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(statusLabel, BorderLayout.NORTH);
		content.add(progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		content.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(content);
		cancelButton.addActionListener(new ClosingListener(this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				new ScanThread(PublishDialog.this).start();
			}

			public void windowClosing(WindowEvent e) {
				cancelled = true;
			}
		});
		setSize(420, 140);
		setResizable(false);
	}

	void setFiles(File[] files) {
		this.files = files;
		progressBar.setMinimum(0);
		progressBar.setMaximum(files.length);
		progressBar.setValue(0);
	}

	/** The cancel button: the ScanThread stops at its next file and then closes the dialog. */
	static void handleClose(PublishDialog dialog) {
		dialog.cancelled = true;
	}

	/** Called by the ScanThread when it ends: closes the dialog. */
	void finish() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
				dispose();
			}
		});
	}
}
