/*
 * Swing panel that lists live work files in a table, with buttons to create, open, edit and remove
 * entries. The constructor builds the layout and connects each button and the table selection to a
 * handler object that is given this panel. It then reads the live page address, loads the saved
 * rows and resets the buttons. The list is saved through SourceUtils after each add or removal.
 * Opening a file either brings forward a window whose title is built from the file's name, or
 * opens the live page with the file's path as a query parameter.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

public final class LiveWorkFilePanel extends JPanel {
	private JButton openButton = new JButton("打开...");
	private JButton newButton = new JButton("新建...");
	
	JButton moveButton = new JButton("移走直播工作文件");
	JButton editButton = new JButton("编辑...");
	
	/**
	 * Rows are ChannelContext items in a FileTableModel. View rows go through
	 * convertRowIndexToModel before lookup, because the table's displayed order can differ from
	 * the model's.
	 */
	TaskTable fileTable;
	
	/**
	 * Created on the first open by access$000 and kept afterwards, so its filter and title are set
	 * only once.
	 */
	JFileChooser fileChooser;
	/**
	 * Default live page address, used whenever liveurl.txt can't be read.
	 */
	private String liveUrl = "http://live.example/player/live.html";
	
	public LiveWorkFilePanel() {
		setLayout(new BorderLayout());
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		JLabel header = new JLabel("新建或打开您的直播工作文件。");
		tablePanel.add(header, BorderLayout.WEST);
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10));
		p1.add(newButton);
		p1.add(openButton);
		tablePanel.add(p1, BorderLayout.CENTER);
		
		add(tablePanel, BorderLayout.NORTH);
		tablePanel.setPreferredSize(new Dimension(20, 50));
		
		fileTable = new TaskTable(new FileTableModel());
		add(new JScrollPane(fileTable), BorderLayout.CENTER);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10));{
			add(buttonsPanel, BorderLayout.SOUTH);
			buttonsPanel.setPreferredSize(new Dimension(50, 50));
			buttonsPanel.add(editButton);buttonsPanel.add(moveButton);
		}
		openButton.addActionListener(new MaActionForwarder(this));
		fileTable.getSelectionModel().addListSelectionListener(new FileSelectionListener(this));
		moveButton.addActionListener(new MoveFileHandler(this));
		newButton.addActionListener(new NewFileHandler(this));
		editButton.addActionListener(new EditFileHandler(this));
		// Load the live URL
		try {
			// A missing or unreadable file is ignored, and the default address stays in place.
			File urlFile = new File("liveurl.txt");
			FileInputStream fis = new FileInputStream(urlFile);
			// The whole file content becomes the URL, decoded with the platform default charset.
			// Leading and trailing whitespace, including a final newline, is dropped.
			byte[] urlData = new byte[fis.available()];
			fis.read(urlData);
			fis.close();
			liveUrl = new String(urlData).trim();
		}catch (FileNotFoundException e) {
		}catch (IOException e) {
		}
		// Fills the table from the saved map first, then puts the buttons into their no-selection
		// state.
		loadSavedFiles();
		updateButtons();
	}
	
	/**
	 * 打开直播页面
	 *
	 */
	private void openLiveUrl(String filename) {
		String openUrl = liveUrl;
		// 附带要打开的文件名
		if (filename != null) {
			// The path is appended URL-encoded as UTF-8: "C:\live\a.xml" gives liveUrl +
			// "?filename=C%3A%5Clive%5Ca.xml".
			try {
				openUrl = openUrl + "?filename=" + URLEncoder.encode(filename, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Falls back to the raw, unencoded path if UTF-8 is reported as unsupported.
				openUrl = openUrl + "?filename=" + filename;
			}
		}
		
		StorageSingleton.getInstance().getStorage().openUrl(openUrl);
	}
	
	/**
	 * Add a live work file to the list
	 * 
	 * @param fileName the file to add
	 */
	public final void addFileByPath(final String fileName) {
		// Adds the row and saves the list first, then hands a new ChannelConfig for the same path
		// to markStopped.
		addFiles(new File[]{new File(fileName)});
		ChannelConfig context = new ChannelConfig(new File(fileName));
		FileTableModel fileModel = (FileTableModel) fileTable.getModel();
		fileModel.markStopped(context);
	}
	
	/**
	 * 查找指定文件所代表的窗口,并且激活窗口,如果不存在,
	 * 则打开直播页面.
	 * 
	 * @param context 直播工作文件
	 */
	private void showFileWindow(final ChannelContext context) {
		File f = context.getFile();
		String name = context.getName();
		// Opening a file either reuses its window or opens the live page. The window is searched
		// for by a title built from the entry's name.
		String windowTitle = 
			name + " - SNS直播采集器 - " + "Windows Internet Explorer";
		
		int ret = StorageSingleton.getInstance().getStorage().findWindow(windowTitle);
		// A findWindow result of 0 activates that window. Any other result opens the live page for
		// the file's absolute path.
		if (ret == 0) {
			StorageSingleton.getInstance().getStorage().activateWindow(windowTitle);
		}else {
			openLiveUrl(f.getAbsolutePath());
		}
	}
	
	/**
	 * Load saved file list
	 *
	 */
	private void loadSavedFiles() {
		// Each value in the map is itself a HashMap that describes one file. Entries whose file no
		// longer exists, or whose URL is null, are left out of the table.
		final HashMap fileInfoMap = SourceUtils.loadFileMap();
		
		if (fileInfoMap == null || fileInfoMap.size() <= 0)
			return;
		
		final Object[] key = fileInfoMap.keySet().toArray();
		for (int i = 0; i < key.length; i++) {
			final HashMap fileInfo = (HashMap) fileInfoMap.get(key[i]);
			
			ChannelContext context = new ChannelConfig(fileInfo);
        	final File absoluteFile = context.getFile();
        	if (absoluteFile != null && absoluteFile.exists() && context.getUrl() != null) {
        		// Files that pass the access check have their block index set to 0. Files that
        		// fail it are still listed, just without that reset.
        		boolean hasAccess = AccessChecker.getInstance().checkAccess(context);
        		if (hasAccess) {
        			context.setBlockIndex(0);
        		}
				((FileTableModel)fileTable.getModel()).addItem(context);
        	}
		}
		
	}
	/**
	 * Update the row of the given file
	 * 
	 * @param ctx the live work file
	 */
	public final void updateFileRow(final ChannelContext ctx) {
		FileTableModel ftm = (FileTableModel)fileTable.getModel();
		ftm.markStarted(ctx);
	}

	/**
	 * update the state of buttons
	 */
	final void updateButtons() {
		// The no-selection state: Open is enabled, Edit and Remove are disabled, and New is left
		// untouched.
		openButton.setEnabled(true);
		editButton.setEnabled(false);
		moveButton.setEnabled(false);
	}

	private void addFiles(final File[] files) {
		// The row count is taken before the add so that a row is selected only if addXmlFiles
		// really added one. For example, with 3 rows before and 4 after, view row 3 is selected.
		int rowCount0 = fileTable.getRowCount();
		fileTable.addXmlFiles(files);
		
		// The list is saved even when no row was added.
		saveFileList();
		// Select a newly added table row
		int rowCount = fileTable.getRowCount();
		if(rowCount>rowCount0)
			fileTable.getSelectionModel().setSelectionInterval(rowCount-1, rowCount-1);
	}
	
	final void saveFileList() {
		FileTableModel ftm = (FileTableModel)fileTable.getModel();
		final HashMap fileInfoMap = ftm.collectInfoMap();
		SourceUtils.saveFileMap(fileInfoMap);
	}

	// 选择并打开直播工作文件
	static void access$000(LiveWorkFilePanel panel) {
		// Built and configured only once: a single selection, with the work-file filter as the
		// only filter.
		if (panel.fileChooser == null) {
			panel.fileChooser = new JFileChooser();
			panel.fileChooser.setFileFilter(new WorkFileFilter(panel));
			panel.fileChooser.setAcceptAllFileFilterUsed(false);
			panel.fileChooser.setDialogTitle("选择直播工作文件");
			panel.fileChooser.setMultiSelectionEnabled(false);
		}
		// Starts in the folder last used for opening, or in the working directory when none is
		// stored. After approval, the chosen file's parent folder is stored for the next time.
		String lastDir = AppConfig2.getConfig(AppConfig2.openLiveFileDirKey);
		if (lastDir == null) {
			File dir = new File(System.getProperty("user.dir"));
			panel.fileChooser.setCurrentDirectory(dir);
		} else {
			File dir = new File(lastDir);
			panel.fileChooser.setCurrentDirectory(dir);
		}
		int result = panel.fileChooser.showOpenDialog(panel);
		File selectedFile = panel.fileChooser.getSelectedFile();
		if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
			String parentPath = FileSystemView.getFileSystemView().getParentDirectory(selectedFile).getAbsolutePath();
			AppConfig2.setConfig(AppConfig2.openLiveFileDirKey, parentPath, true);
			File[] files = {selectedFile};
			// The file must be added before findByFile is called, so its row exists when
			// showFileWindow looks it up.
			panel.addFiles(files);
			FileTableModel model = (FileTableModel) panel.fileTable.getModel();
			for (int i = 0; i < files.length; i++) {
				panel.showFileWindow(model.findByFile(files[i]));
			}
		}
	}

	// 根据选中的行更新按钮状态
	static void access$100(LiveWorkFilePanel panel) {
		// With no selection the buttons go back to their default state. Otherwise Edit is enabled,
		// and Remove is enabled only when the row's sync is off.
		int selectedRow = panel.fileTable.getSelectedRow();
		if (selectedRow < 0) {
			panel.updateButtons();
			return;
		}
		int modelRow = panel.fileTable.convertRowIndexToModel(selectedRow);
		ChannelContext context = (ChannelContext) ((FileTableModel) panel.fileTable.getModel()).getRowItem(modelRow);
		panel.editButton.setEnabled(true);
		if (context.isSyncEnabled()) {
			panel.moveButton.setEnabled(false);
			return;
		}
		panel.moveButton.setEnabled(true);
	}

	// 移走选中的直播工作文件
	static void access$200(LiveWorkFilePanel panel) {
		FileTableModel model = (FileTableModel) panel.fileTable.getModel();
		int selectedRow = panel.fileTable.getSelectedRow();
		if (selectedRow >= 0) {
			int modelRow = panel.fileTable.convertRowIndexToModel(selectedRow);
			ChannelContext context = (ChannelContext) model.getRowItem(modelRow);
			if (context != null) {
				String windowTitle =
					context.getName() + " - SNS直播采集器 - " + "Windows Internet Explorer";
				// Removal is refused with a warning while a window with this file's title is
				// found. Only then is the user asked to confirm.
				int ret = StorageSingleton.getInstance().getStorage().findWindow(windowTitle);
				if (ret == 0) {
					JOptionPane.showMessageDialog(panel,
							"直播工作文件“" + context.getFile().getName() + "”已经打开" + "，请关闭后再试！",
							AppConfig2.appTitle, JOptionPane.WARNING_MESSAGE);
					return;
				}
				int answer = JOptionPane.showConfirmDialog(panel,
						"是否真的移走直播工作文件“" + context.getFile().getName() + "”?",
						AppConfig2.appTitle, JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					// Removes the model row, resets the buttons only when the table is now empty,
					// and saves the shorter list.
					model.removeRows(new int[]{modelRow});
					if (model.getRowCount() == 0) {
						panel.updateButtons();
					}
					panel.saveFileList();
				}
			}
		}
	}

	static void access$300(LiveWorkFilePanel panel, String filename) {
		// Opens the bare live page address, with no filename query attached.
		panel.openLiveUrl((String) null);
	}

	// 打开选中的直播工作文件
	static void access$400(LiveWorkFilePanel panel) {
		FileTableModel model = (FileTableModel) panel.fileTable.getModel();
		int selectedRow = panel.fileTable.getSelectedRow();
		if (selectedRow >= 0) {
			// Brings forward or opens the window for the selected row. Nothing happens when no row
			// is selected.
			panel.showFileWindow((ChannelContext) model.getRowItem(panel.fileTable.convertRowIndexToModel(selectedRow)));
		}
	}
}
