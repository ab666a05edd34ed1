/*
 * A panel that lets the user pick one file, shows its absolute path, and parses the file's whole
 * text into a BlockParser. The constructor lays out labels, a path field and a browse button with
 * absolute bounds, and gives the button an ActionHandler3 listener. chooseFile builds the chooser
 * lazily and opens it in the folder last saved in AppConfig2. Afterwards it saves the selected
 * file's parent folder there, so the next call starts from that folder.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

public final class FilePickerPanel extends JPanel {
	JTextField pathField;
	private JButton browseButton;
	/**
	 * Holds the parse of the most recently read file, and keeps its earlier value when reading
	 * fails.
	 */
	BlockParser parsedConfig;
	JFileChooser fileChooser;

	public FilePickerPanel() {
		pathField = new JTextField("");
		browseButton = new JButton("...");
		// Created on first use by chooseFile, so its settings are applied once and later calls
		// reuse it.
		fileChooser = null;
		setLayout(null);
		JLabel welcome = new JLabel(
				AppConfig2.getMessage("com.iptv.fmp.weclome"));
		add(welcome);
		welcome.setBounds(20, 50, 500, 40);
		welcome.setFont(AppConfig2.mediumBoldFont);
		JLabel message = new JLabel(
				AppConfig2.getMessage("com.iptv.fmp.hadfile"));
		add(message);
		message.setBounds(20, 100, 500, 40);
		JLabel label = new JLabel(
				AppConfig2.getMessage("com.iptv.fmp.index"));
		add(label);
		label.setBounds(20, 150, 120, 20);
		add(pathField);
		pathField.setBounds(140, 150, 300, 25);
		add(browseButton);
		browseButton.setBounds(445, 150, 60, 25);
		browseButton.addActionListener(new ActionHandler3(this));
	}

	static void chooseFile(FilePickerPanel panel) {
		if (panel.fileChooser == null) {
			panel.fileChooser = new JFileChooser();
			panel.fileChooser.setAcceptAllFileFilterUsed(false);
			panel.fileChooser.setDialogTitle("\u9009\u62e9\u6587\u4ef6");
			panel.fileChooser.setMultiSelectionEnabled(false);
			panel.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		// With no saved folder, the chooser starts in the working directory given by user.dir.
		String lastDir = AppConfig2.getConfig(AppConfig2.openMoviesIndexDirKey);
		if (lastDir == null)
			panel.fileChooser.setCurrentDirectory(new File(System
					.getProperty("user.dir")));
		else
			panel.fileChooser.setCurrentDirectory(new File(lastDir));
		int result = panel.fileChooser.showOpenDialog(panel);
		File selected = panel.fileChooser.getSelectedFile();
		if (result == JFileChooser.APPROVE_OPTION && selected != null) {
			panel.pathField.setText(selected.getAbsolutePath());
			try {
				FileInputStream in = new FileInputStream(selected);
				byte buf[];
				try {
					// The buffer is sized from available() and filled by a single read, and the
					// text is decoded with the platform default charset.
					buf = new byte[in.available()];
					in.read(buf);
				} finally {
					in.close();
				}
				panel.parsedConfig = new BlockParser(new String(buf));
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		// The folder is saved whenever a file is selected, even if the dialog was not approved or
		// reading failed.
		if (selected != null) {
			String parentDir = FileSystemView.getFileSystemView()
					.getParentDirectory(selected).getAbsolutePath();
			AppConfig2.setConfig(AppConfig2.openMoviesIndexDirKey, parentDir, true);
		}
	}
}
