/*
 * A Swing panel that collects a source file or directory, an output directory and an auth URL,
 * then drives one FileEncrypter with them. Children are placed by absolute bounds, and listeners
 * are attached in the constructor. The static helpers act on a panel passed to them. Starting a
 * run validates the input, configures encryptTask, disables the whole component tree apart from
 * the stop, progress and status widgets, saves the URL and starts the task; reset undoes that busy
 * mode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public final class EncryptPanel extends JPanel {
	
	/**
	 * These radio buttons share a ButtonGroup, and file mode starts selected. File mode lets the
	 * chooser pick several files; directory mode allows one directory.
	 */
	JRadioButton fileRadio = new JRadioButton(AppConfig2.getMessage("com.iptv.encrypt.ui.file"));
	JRadioButton dirRadio = new JRadioButton(AppConfig2.getMessage("com.iptv.encrypt.ui.dir"));
	
	/**
	 * chooseSourceFiles fills this field with absolute paths, each followed by a semicolon.
	 */
	JTextField sourcePathField = new JTextField();
	private JButton sourceBrowseButton = new JButton("...");
	
	JButton outputBrowseButton = new JButton("...");
	/**
	 * This field is ignored when sameDirCheckBox is selected; in that case the task receives a
	 * null output directory.
	 */
	JTextField outputPathField = new JTextField();
	
	JTextField urlField = new JTextField();
	
	/**
	 * The progress bar and status label stay hidden until the first start, and both are passed to
	 * the FileEncrypter.
	 */
	JProgressBar progressBar = new JProgressBar();
	JLabel statusLabel = new JLabel();
	
	private JButton encryptButton = new JButton(AppConfig2
			.getMessage("com.iptv.encrypt.ui.encrypt"));
	JButton stopButton = new JButton(AppConfig2
			.getMessage("com.iptv.encrypt.ui.stop"));

	/**
	 * A single task instance is built at the end of the constructor and reused for every run.
	 */
	FileEncrypter encryptTask = null;
	
	JCheckBox sameDirCheckBox = new JCheckBox(AppConfig2.getMessage("com.iptv.encrypt.ui.samedir"));
	JCheckBox deleteSourceCheckBox = new JCheckBox(AppConfig2.getMessage("com.iptv.encrypt.ui.del"));
	
	private ColoredButton tutorialLink = new ColoredButton(AppConfig2.getMessage("com.iptv.encrypt.ui.toural"), Color.red);
	
	/**
	 * When this box is selected, FileEncrypter.AUTH_SUFFIX is appended to the URL handed to the
	 * task, but not to the URL that is saved.
	 */
	JCheckBox localAuthCheckBox = new JCheckBox("本地认证");

	public EncryptPanel() {
		// With a null layout, a child without setBounds gets zero size and stays invisible.
		this.setLayout(null);
		
		/* source panel */

		JPanel sourcePanel = new JPanel();
		sourcePanel.setLayout(null);
		sourcePanel.setBorder(BorderFactory.createTitledBorder(AppConfig2
				.getMessage("com.iptv.encrypt.ui.sourcefile")));

		sourcePanel.add(fileRadio);
		// Each mnemonic is the first character of a localized message, so these keys must map to
		// non-empty strings.
		fileRadio.setMnemonic(AppConfig2.getMessage(
				"com.iptv.encrypt.ui.file_mnemonic").charAt(0));
		fileRadio.setBounds(20, 30, 120, 25);

		sourcePanel.add(dirRadio);
		dirRadio.setMnemonic(AppConfig2.getMessage(
				"com.iptv.encrypt.ui.dir_mnemonic").charAt(0));
		dirRadio.setBounds(160, 30, 120, 25);

		ButtonGroup bg = new ButtonGroup();
		bg.add(fileRadio);
		bg.add(dirRadio);
		fileRadio.setSelected(true);

		JLabel l_sourcePath = new JLabel(AppConfig2
				.getMessage("com.iptv.encrypt.ui.sourcefilelabel"));
		sourcePanel.add(l_sourcePath);
		l_sourcePath.setBounds(30, 60, 100, 25);
		l_sourcePath.setDisplayedMnemonic(AppConfig2.getMessage(
				"com.iptv.encrypt.ui.sourcefilelabel_mnemonic").charAt(0));
		l_sourcePath.setLabelFor(sourcePathField);

		sourcePanel.add(sourcePathField);
		sourcePathField.setBounds(140, 60, 300, 25);

		sourcePanel.add(sourceBrowseButton);
		sourceBrowseButton.setBounds(445, 60, 60, 25);

		this.add(sourcePanel);
		sourcePanel.setBounds(10, 10, 550, 100);

		/* output panel */

		JPanel outputPanel = new JPanel();
		outputPanel.setLayout(null);
		outputPanel.setBorder(BorderFactory.createTitledBorder(AppConfig2
				.getMessage("com.iptv.encrypt.ui.outfile")));

		JLabel l_outputPath = new JLabel(AppConfig2
				.getMessage("com.iptv.encrypt.ui.outfilelabel"));
		outputPanel.add(l_outputPath);
		l_outputPath.setBounds(30, 25, 100, 25);
		l_outputPath.setDisplayedMnemonic(AppConfig2.getMessage(
				"com.iptv.encrypt.ui.outfilelabel_mnemonic").charAt(0));
		l_outputPath.setLabelFor(outputPathField);

		outputPanel.add(outputPathField);
		outputPathField.setBounds(140, 25, 300, 25);
		
		outputPanel.add(outputBrowseButton);
		outputBrowseButton.setBounds(445, 25, 60, 25);
		
		outputPanel.add(sameDirCheckBox);
		sameDirCheckBox.setBounds(138, 60, 140, 25);
		
		outputPanel.add(deleteSourceCheckBox);
		deleteSourceCheckBox.setBounds(300, 60, 140, 25);

		this.add(outputPanel);
		outputPanel.setBounds(10, 120, 550, 90);
		
		JLabel l_url = new JLabel(AppConfig2.getMessage("com.iptv.encrypt.ui.url"));
		this.add(l_url);
		l_url.setBounds(40, 220, 100, 20);
		
		this.add(urlField);
		// The field is prefilled only when a URL was saved earlier.
		String urlStr = AppConfig2.getConfig(AppConfig2.authCenterKey);
		if (urlStr != null) {
			urlField.setText(urlStr);
		}
		urlField.setBounds(150, 220, 300, 25);
		
		this.add(localAuthCheckBox);
		localAuthCheckBox.setBounds(460, 220, 100, 25);
		
		String explainText = AppConfig2.getMessage("com.iptv.encrypt.ui.explain");
		JLabel l_explain = new JLabel(explainText);
		this.add(l_explain);
		l_explain.setBounds(15, 270, 550, 40);
		
		this.add(tutorialLink);
		
		// The link's width is measured from its text so its bounds fit the label exactly.
		FontMetrics fm = tutorialLink.getFontMetrics(tutorialLink.getFont());
		int textWidth = fm.stringWidth(tutorialLink.getText());
		
		tutorialLink.setBounds(15, 320, textWidth, 20);
		
		this.add(statusLabel);
		statusLabel.setBounds(15, 355, 540, 15);
		statusLabel.setVisible(false);
		
		/* progress bar */

		this.add(progressBar);
		progressBar.setBounds(15, 375, 540, 25);
		progressBar.setVisible(false);
		
		/* separator */
		
		JSeparator separator = new JSeparator();
		this.add(separator);
		separator.setBounds(10, 410, 550, 2);

		/* action/status panel */

		JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		actionPanel.add(stopButton);
		actionPanel.add(encryptButton);

		encryptButton.setPreferredSize(new Dimension(100, 25));
		stopButton.setPreferredSize(new Dimension(100, 25));

		actionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		encryptButton.setMnemonic(AppConfig2.getMessage(
				"com.iptv.encrypt.ui.encrypt_mnemonic").charAt(0));
		stopButton.setMnemonic(AppConfig2.getMessage(
				"com.iptv.encrypt.ui.stop_mnemonic").charAt(0));

		stopButton.setVisible(false);

		this.add(actionPanel);
		actionPanel.setBounds(10, 430, 550, 30);

		/* add event handler */

		encryptButton.addActionListener(new EncryptPanelInitListener(this));
		sourceBrowseButton.addActionListener(new EncryptPanelSeekListener(this));
		outputBrowseButton.addActionListener(new EncryptPanelPauseListener(this));
		stopButton.addActionListener(new EncryptPanelPlayListener(this));
		dirRadio.addActionListener(new ButtonEnableSyncListener(this));
		tutorialLink.addActionListener(new EncryptPanelStopListener(this));
		sameDirCheckBox.addActionListener(new EncryptPanelRefreshListener(this));

		// The task is created last because it takes the progress bar, the status label and this
		// panel.
		encryptTask = new FileEncrypter(progressBar, statusLabel, this);
	}
	
	/**
	 * Checks run in order: source path, output path, then URL. The method returns the message for
	 * the first failure. Once the URL passes, it may create the output directory, and it then
	 * returns the result of setSourcePaths; startEncrypt treats any non-null result as an error to
	 * show.
	 */
	final String validateInput() {
		String sourcePath = sourcePathField.getText().trim();
		if (sourcePath.length() == 0) {
			return AppConfig2.getMessage("com.iptv.encrypt.ui.info.file");
		}
		
		String output = outputPathField.getText().trim();
		// An empty output path is accepted only when writing beside the sources.
		if (output.length() == 0 && !sameDirCheckBox.isSelected()) {
			return AppConfig2.getMessage("com.iptv.encrypt.ui.info.dir");
		}
		
		// The lower-cased copy is used only for these checks; the task and the config later
		// receive the text as typed.
		String urlString = urlField.getText().trim().toLowerCase();
		if (urlString.length() != 0 && urlString.startsWith("http://")) {
			try {
				UrlValidator.validateUrl(urlString);
			} catch (InvalidUrlException e) {
				return AppConfig2.getMessage("com.iptv.encrypt.ui.info.url") + " 例如：http://auth.example/authserver.jsp ";
			}
			
			// 检查输出目录是否存在
			File outputFile = new File(outputPathField.getText().trim());
			
			// If the user declines to create the missing directory, or mkdirs fails, an error
			// message is returned and nothing starts.
			if (!outputFile.exists() && ! this.sameDirCheckBox.isSelected()) {
				// 输出文件夹不存在，询问是否创建
				SystemTrayIcon tray = PlatformMouseHelper.getInstance().getHelper();
				int choice = JOptionPane.showConfirmDialog(this, "您指定的输出文件夹并不存在，要创建吗？",
						AppConfig2.appTitle,
						JOptionPane.YES_NO_OPTION);
				if (choice != JOptionPane.YES_OPTION) {
					return "指定的存放加密文件夹不存在。";
				} else {
					if (!outputFile.mkdirs()) {
						return AppConfig2.getMessage("com.iptv.encrypt.ui.info.nodir");
					}
				}
			}
			
			// Source paths are handed to the task here, before the delete confirmation and the
			// running check in startEncrypt.
			return encryptTask.setSourcePaths(sourcePathField.getText().trim());
		} else {
			return AppConfig2.getMessage("com.iptv.encrypt.ui.info.url") + " 例如：http://auth.example/authserver.jsp ";
		}
	}

	/**
	 * Re-enables the whole tree and hides the stop button. It also resets the progress bar to 0,
	 * while the progress bar and status label themselves stay visible.
	 */
	public final void reset() {
		// leave busy mode
		this.setEnabledRecursive(this, true);
		
		if (this.sameDirCheckBox.isSelected()) {
			// 如果输出文件夹与源文件夹相同，则输出文件夹对话框被置为禁用状态，所以上一句使同类组件可用的
			// 代码会使其可用，这里应该把它还原为禁用状态。
			this.outputPathField.setEnabled(false);
			this.outputBrowseButton.setEnabled(false);
		}

		stopButton.setVisible(false);
		
		progressBar.setValue(0);
		stopButton.setEnabled(false);
		
		validate();
		revalidate();
		repaint();
	}
	
	protected final boolean isTaskRunning() {
		return this.encryptTask.isRunning();
	}

	/**
	 * Sets the flag on the component, then recurses depth-first into every child. Each child is
	 * cast to JComponent, so a plain AWT child would throw ClassCastException.
	 */
	final void setEnabledRecursive(JComponent tree, boolean flag) {
		Component[] children = tree.getComponents();
		tree.setEnabled(flag);
		for (int i = 0; i < children.length; i++) {
			setEnabledRecursive((JComponent) children[i], flag);
		}
	}

	/**
	 * Order matters. Validation runs first and can create the output directory, then delete
	 * confirmation, then the running check. A click during a run therefore repeats validation and
	 * then returns silently.
	 */
	static void startEncrypt(EncryptPanel panel) {
		String error = panel.validateInput();
		if (error != null) {
			JOptionPane.showMessageDialog(panel, error, AppConfig2.appTitle,
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if (panel.deleteSourceCheckBox.isSelected()
				&& JOptionPane.showConfirmDialog(panel,
						AppConfig2.getMessage("com.iptv.encrypt.ui.info.delsourcefile"),
						AppConfig2.appTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		if (panel.encryptTask.isRunning()) {
			return;
		}
		
		File outputDir = null;
		// In same-directory mode, outputDir stays null, and null is what setTargetFile receives.
		if (!panel.sameDirCheckBox.isSelected()) {
			outputDir = new File(panel.outputPathField.getText().trim());
		}
		
		String authUrl = panel.urlField.getText().trim();
		if (panel.localAuthCheckBox.isSelected()) {
			// 本地认证时在认证地址后追加标记
			authUrl = authUrl + FileEncrypter.AUTH_SUFFIX;
		}
		
		panel.encryptTask.setDeleteSource(panel.deleteSourceCheckBox.isSelected());
		// The auth URL is passed through setTargetDir and the output directory through
		// setTargetFile.
		panel.encryptTask.setTargetDir(authUrl);
		panel.encryptTask.setTargetFile(outputDir);
		
		// set busy mode
		panel.setEnabledRecursive(panel, false);
		// The recursive disable also switched these three off, so they are shown and re-enabled
		// here; everything else stays disabled until reset.
		panel.stopButton.setVisible(true);
		panel.progressBar.setVisible(true);
		panel.statusLabel.setVisible(true);
		panel.stopButton.setEnabled(true);
		panel.progressBar.setEnabled(true);
		panel.statusLabel.setEnabled(true);
		
		// The URL is saved as typed, without AUTH_SUFFIX, before the task starts.
		AppConfig2.setConfig(AppConfig2.authCenterKey, panel.urlField.getText().trim(), true);
		panel.encryptTask.start();
	}

	/**
	 * Directory mode limits the chooser to directories and wraps its single selection in a
	 * one-element array. On approval the paths are joined, each followed by a semicolon; for
	 * example, two files give "/a/x.ts;/a/y.ts;".
	 */
	static void chooseSourceFiles(EncryptPanel panel) {
		String title = panel.dirRadio.isSelected()
				? AppConfig2.getMessage("com.iptv.encrypt.ui.info.selectdir")
				: AppConfig2.getMessage("com.iptv.encrypt.ui.info.selectfile");
		JFileChooser chooser = AppConfig2.createFileChooser();
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(panel.fileRadio.isSelected());
		if (panel.dirRadio.isSelected()) {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		int result = chooser.showOpenDialog(panel);
		
		File[] files;
		if (panel.dirRadio.isSelected()) {
			files = new File[] { chooser.getSelectedFile() };
		} else {
			files = chooser.getSelectedFiles();
		}
		
		if (result == JFileChooser.APPROVE_OPTION && files != null && files.length > 0) {
			// 多个路径以分号分隔
			StringBuffer paths = new StringBuffer();
			for (int i = 0; i < files.length; i++) {
				paths.append(files[i].getAbsolutePath());
				paths.append(";");
			}
			panel.sourcePathField.setText(paths.toString());
		}
	}

	/**
	 * Writes the approved directory's absolute path into the output field; cancelling leaves the
	 * field unchanged.
	 */
	static void chooseOutputDir(EncryptPanel panel) {
		String title = AppConfig2.getMessage("com.iptv.encrypt.ui.info.selectdir");
		JFileChooser chooser = AppConfig2.createFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = chooser.showOpenDialog(panel);
		File selectedFile = chooser.getSelectedFile();
		if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
			panel.outputPathField.setText(selectedFile.getAbsolutePath());
		}
	}

	/**
	 * This only asks the task to stop; the panel leaves busy mode only through reset.
	 */
	static void stopEncrypt(EncryptPanel panel) {
		panel.encryptTask.stop();
	}

	/**
	 * Appends authtutorial.html to mainServerUrl and opens the result through the storage
	 * singleton.
	 */
	static void showTutorial(EncryptPanel panel) {
		String url = AppConfig2.mainServerUrl + "authtutorial.html";
		StorageSingleton.getInstance().getStorage().openUrl(url);
	}

	/**
	 * The output field and its browse button are enabled exactly when same-directory mode is off.
	 */
	static void syncOutputDirState(EncryptPanel panel) {
		panel.outputPathField.setEnabled(!panel.sameDirCheckBox.isSelected());
		panel.outputBrowseButton.setEnabled(!panel.sameDirCheckBox.isSelected());
	}

}
