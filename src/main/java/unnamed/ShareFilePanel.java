/*
 * Shows the files held by a FileCache2 in a table and lets the user add, remove and copy entries.
 * A directory combo box, whose last item is the localized "all" entry, filters the table. The
 * constructor places every component with absolute bounds, attaches listener objects that take
 * this panel, starts a ScanWorker and fills the combo. Changing the directory rebuilds the table
 * inline when fewer than 200 entries match; otherwise the job goes to that worker. The refreshing
 * flag mutes directoryChanged while the combo is rebuilt, and close clears shareManager, so close
 * must be the last call.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * CTP 用户界面Panel
 * 用于共享文件。
 *
 */
public final class ShareFilePanel
    extends JPanel {

	/**
	 * 
	 * 用于展示 共享文件信息
	 */
  JTable table = null;
  
  //添加共享文件 按钮
  private JButton addButton = new JButton(AppConfig2.getMessage(
      "cms.iptv.ctp.addcontent"));
  //移除共享文件夹按钮
  JButton removeButton = new JButton(AppConfig2.getMessage(
      "cms.iptv.ctp.removeshare"));
  
  //发布共享文件对话框
  PublishDialog publishDialog;
  
  /**
   * 
   * 状态栏
   */
  JLabel statusLabel = new JLabel();

  /*
   * 共享文件夹
   */
  JComboBox dirCombo = new JComboBox();
  
  //浏览按钮
  private JButton browseButton = new JButton("...");

  /**
   * True while reloadDirectories rebuilds the combo; during that time directoryChanged returns at
   * once and browseDirectory skips its selection.
   */
  boolean refreshing = false;

  FileCache2 shareManager;
  JProgressBar progressBar;

  /**
   * Started in the constructor, receives large directory jobs from directoryChanged, and is woken
   * through its own monitor by close.
   */
  ScanWorker refreshThread;
  boolean stopped = false;
  /**
   * Left true after directoryChanged rebuilds the rows itself, false after it hands the job to
   * refreshThread.
   */
  boolean loading = false;

  /**
   * Constructor().
   */
  public ShareFilePanel(int type, FileCache2 shareManager) {
    super();
    // With no layout manager, every child is placed by the pixel bounds set below.
    setLayout(null);

    this.shareManager = shareManager;

    JLabel selectLabel = null;
    int y = 10;
    // A non-zero type adds a hint line at the top and pushes the rest of the upper area down by 20
    // pixels.
    if (type != 0) {
      //type 不为0时显示提示
      selectLabel = new JLabel(AppConfig2.getMessage("cms.iptv.ctp.selectfile"));
      add(selectLabel);
      selectLabel.setBounds(10, y, 500, 20);
      y = y + 20;
    }

    JLabel addLabel = new JLabel(AppConfig2.getMessage("cms.iptv.ctp.add"));
    add(addLabel);
    addLabel.setBounds(10, y, 480, 20);
    JLabel noFileLabel = new JLabel(AppConfig2.getMessage(
        "cms.iptv.ctp.nosharefile"));
    add(noFileLabel);
    noFileLabel.setBounds(10, y + 20, 520, 20);
    
    y = y + 20;
    table = new SettingsTable(new FileListTableModel(), this);
    JScrollPane scrollPane = new JScrollPane(table);
    add(scrollPane);
    // Height is 325 for type 0 and 300 otherwise: type 0 spans y 50 to 375, type 1 spans y 70 to
    // 370, both above the directory row at 384.
    scrollPane.setBounds(10, y + 20, 550,
                         350 - (type == 0 ? 0 : 25) - 25);

    progressBar = new JProgressBar();
    add(progressBar);
    progressBar.setBounds(10, 420, 525, 20);
    progressBar.setVisible(false);

    //添加按钮 
    add(addButton);
    addButton.setBounds(10, 450, 125, 25);
    // The mnemonic is the first character of a localized string, so each language picks its own
    // key.
    addButton.setMnemonic(AppConfig2.getMessage("cms.iptv.ctp.addcontent_mnemonic").
                          charAt(0));

    //移除按钮
    add(removeButton);
    removeButton.setBounds(140, 450, 150, 25);
    removeButton.setMnemonic(AppConfig2.getMessage(
        "cms.iptv.ctp.removeshare_mnemonic").charAt(0));

    //共享文件夹 目录
    JLabel label1 = new JLabel(AppConfig2.getMessage(
        "com.sns.app.share.dir"));
    //按键D 快捷键
    label1.setDisplayedMnemonic('D');
    add(label1);
    
    // Ties the label's D mnemonic to the combo so the shortcut moves focus there.
    label1.setLabelFor(dirCombo);
    label1.setBounds(10, 387, 60, 20);
    add(dirCombo);
    dirCombo.setBounds(70, 384, 430, 25);
    dirCombo.setRenderer(new FileNameCellRenderer(this));

    add(browseButton);
    browseButton.setBounds(502, 384, 45, 25);

    add(statusLabel);
    //状态栏
    statusLabel.setBounds(300, 452, 240, 25);

    //添加监听
    addButton.addActionListener(new ForwardActionListener(this));
    removeButton.addActionListener(new ExecuteActionListener(this));
    browseButton.addActionListener(new ToggleActionListener(this));
    dirCombo.addActionListener(new DirComboListener(this));
    table.getSelectionModel().addListSelectionListener(new
        TableSelectionListener(
        this));
    //移除按钮设置为非activated 
    removeButton.setEnabled(false);

    //启动线程刷新共享目录
    refreshThread = new ScanWorker(this);
    // Started before the combo is filled, since a directory selection can pass work to it through
    // directoryChanged.
    refreshThread.start();

    //设置文件信息
    setFileInfo();

    //获取配置文件中的共享文件目录
    String file = AppConfig2.getConfig(AppConfig2.shareFileDirKey);
    // A null stored directory selects the first combo item; an unknown one selects the first
    // shared directory.
    reloadDirectories(file);
  }

  protected final FileCache2 getShareManager() {
    return shareManager;
  }

  
  /**
   * 设置共享文件数量信息
   */
  private void setFileInfo()
  {
	  int nums = shareManager.getFileCount();
		statusLabel.setText(AppConfig2.getMessage("cms.iptv.ctp.filecount")+ nums);
  }

  /**
   * 设置共享文件数量及列表行数信息
   */
  private void setFileDirInfo(FileListTableModel model)
  {
	  // Shows the cache-wide file count, then the rows currently in the table, which can be fewer
	  // while a directory filter is active.
	  int nums = shareManager.getFileCount();
		statusLabel.setText(AppConfig2.getMessage("cms.iptv.ctp.filecount") + nums + " "
		    + AppConfig2.getMessage("cms.iptv.ctp.filedircount") + " " + model.getRowCount());
  }
  
  /**
   * Depth-first walk that adds every plain file under dir to data. Children are sorted by path
   * first, so for children [a/, b] the files inside a/ come before b. A directory that listFiles
   * cannot list is skipped.
   */
  private void collectFiles(File dir, Vector data) {
    File[] filesArray = dir.listFiles();
    if (filesArray == null) {
      return;
    }
    Arrays.sort(filesArray);
    for (int i = 0; i < filesArray.length; i++) {
      if (filesArray[i].isDirectory()) {
        collectFiles(filesArray[i], data);
      }
      else {
        data.add(filesArray[i]);
      }
    }
  }

  /**
   * Keeps chosen plain files, replaces each chosen directory with every file beneath it, and drops
   * paths that are neither, such as ones that no longer exist.
   */
  private File[] expandFiles(File[] files) {
    Vector results = new Vector();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        results.add(files[i]);
      }
      else if (files[i].isDirectory()) {
        collectFiles(files[i], results);
      }
    }

    File[] content = new File[results.size()];
    results.copyInto(content);
    return content;
  }

  /**
   * 
   * @param info Fileinfo
   * 添加文件表
   */
  public final void addEntry(Md5FileInfo info) {
    TableModel tableModel = table.getModel();
    // The cast holds because the constructor installs a FileListTableModel.
    FileListTableModel baseTableModel = (FileListTableModel) tableModel;
    baseTableModel.addFiles(new Md5FileInfo[] {info});
    
    //重新设置共享列表
    setFileDirInfo(baseTableModel);
  }

  public final void removeEntry(Md5FileInfo info) {
    TableModel tableModel = table.getModel();
    FileListTableModel baseTableModel = (FileListTableModel) tableModel;
    baseTableModel.removeFiles(new Md5FileInfo[] {info});

    setFileDirInfo(baseTableModel);
  }

  public final void close() {
    // stopped is set before the worker is woken, so the flag is already in place when it wakes;
    // notifyAll needs the worker's monitor, hence the synchronized block.
    stopped = true;
    
    synchronized (refreshThread) {
      refreshThread.notifyAll();
    }

    if (publishDialog != null) {
      publishDialog.dispose();
    }

    publishDialog = null;
    // shareManager is null afterwards, so no other method of the panel may run after close.
    shareManager = null;
  }

  
  /**
 * @param currentFile FileName
 * 重新设置 共享路径等
 */
private void reloadDirectories(String currentFile) {
    // The rebuild changes the combo's selection several times; refreshing keeps directoryChanged
    // from loading the table for each change.
    refreshing = true;
    dirCombo.removeAllItems();

    Object[] allItems = shareManager.getAllItems();
    for (Object item : allItems) {
      dirCombo.addItem((File) item);
    }
    //全部项
    dirCombo.addItem(AppConfig2.getMessage("ui.photo.all"));
    refreshing = false;

    // The "all" entry is always added, so the count is at least one. A null name therefore selects
    // the first directory, or "all" when none is shared.
    if (currentFile == null) {
      if (dirCombo.getItemCount() > 0) {
    	//将第一项设置在项目显示区域
        dirCombo.setSelectedIndex(0);
      }
      return;
    }
    else if (currentFile.equals(AppConfig2.getMessage("ui.photo.all"))) {
    	//设置选中项为currentFile file.all
      dirCombo.setSelectedItem(currentFile);
      return;
    }
    // Matched by File.equals against the cache's items. With no match, the first directory is
    // chosen; with no directories, the selection left by the rebuild stays.
    File db = new File(currentFile);
    boolean found = false;

    for (int i = 0; i < allItems.length; i++) {
      if (db.equals(allItems[i])) {
        found = true;
        dirCombo.setSelectedItem(db);
        break;
      }
    }

    if (!found && allItems.length > 0) {
    	//如果没有找到 默认选中 第一项并显示
      dirCombo.setSelectedItem(allItems[0]);
    }
  }

  /**
   * @param filename 文件名
   * 添加文件目录到共享目录
   */
  public final void addDirectory(String filename) {
    File dir = new File(filename);

    // Only a path that exists is passed to deleteFile. reloadDirectories then rebuilds the combo
    // and selects filename when it is among the cache items.
    if (dir.exists()) {
      shareManager.deleteFile(dir);
    }

    reloadDirectories(filename);
  }

  /**
   * 获取共享目录
   * @return String
   */
  protected final String getSelectedDirectory() {
    // Expects a selection. A File gives its absolute path, and the "all" string is returned
    // unchanged for callers to compare against the localized text.
    Object current = dirCombo.getSelectedItem();
    String selectedValue = current.toString();
    if (current instanceof File) {
      selectedValue = ( (File) current).getAbsolutePath();
    }

    return selectedValue;
  }

  protected final void copyRowsToClipboard() {
    int[] selectedRow = table.getSelectedRows();
    if (selectedRow == null || selectedRow.length == 0) {
      return;
    }

    StringBuffer buffer = new StringBuffer();
    // table.getValueAt takes view rows and columns, so the text follows the current sort and
    // column order; each row becomes five tab-separated cells ending in a newline.
    for (int i = 0; i < selectedRow.length; i++) {
      buffer.append(table.getValueAt(selectedRow[i], 0)).append("\t");
      buffer.append(table.getValueAt(selectedRow[i], 1)).append("\t");
      buffer.append(table.getValueAt(selectedRow[i], 2)).append("\t");
      buffer.append(table.getValueAt(selectedRow[i], 3)).append("\t");
      buffer.append(table.getValueAt(selectedRow[i], 4)).append("\n");
    }

    StringSelection stringSelection = new StringSelection(buffer.toString());
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
        stringSelection, null);
  }

  protected final void removeSelectedEntries() {
    int[] selectedRows = table.getSelectedRows();
    if (selectedRows == null || selectedRows.length == 0) {
      return;
    }

    TableModel tableModel = table.getModel();
    FileListTableModel baseTableModel = (FileListTableModel) tableModel;

    Md5FileInfo[] selectedItems = new Md5FileInfo[selectedRows.length];
    Vector rootDirectories = new Vector();
    File lastFile = null;
    //根据选中项目 移除共享文件
    for (int i = 0; i < selectedRows.length; i++) {
      // Selected rows are view indexes. Converting them makes the model lookup return the entry
      // shown in that row, whose column 0 holds the Md5FileInfo.
      selectedRows[i] = table.convertRowIndexToModel(selectedRows[i]);
      
      selectedItems[i] = (Md5FileInfo) table.getModel().getValueAt(selectedRows[i],
          0);

      File parent = selectedItems[i].getFile().getParentFile();

      // Each distinct parent directory is kept once; selecting /a/x, /a/y and /b/z gives [/a, /b].
      if (!rootDirectories.contains(parent)) {
        rootDirectories.add(parent);
      }

      // Keeps the first selected file, used afterwards to choose the combo entry.
      if (lastFile == null) {
        lastFile = selectedItems[i].getFile();
      }
    }

    // Order: the entries go to persistEntries, then leave the table, then their parent directories
    // go to removeFiles, and only then is the status text refreshed.
    shareManager.persistEntries(selectedItems);

    baseTableModel.removeFiles(selectedItems);

    File[] root = new File[rootDirectories.size()];
    rootDirectories.copyInto(root);
    rootDirectories.clear();

    shareManager.removeFiles(root);

    setFileDirInfo(baseTableModel);

    // When a single directory is shown, the combo is rebuilt and set to the first removed file's
    // parent; lastFile is non-null because the selection was not empty.
    if (!dirCombo.getSelectedItem().toString().equals(AppConfig2.getMessage(
        "ui.photo.all"))) {
      reloadDirectories(lastFile.getParentFile().getAbsolutePath());
    }
  }

  public final String[][] getSelectedRowValues() {
    int[] selectedRows = table.getSelectedRows();
    // An empty selection gives an empty array.
    String[][] selectedItems = new String[selectedRows.length][];

    for (int i = 0; i < selectedRows.length; i++) {
      // Converted to model rows so the values match the rows the user sees under any sort; model
      // columns 1 to 3 are returned as text.
      selectedRows[i] = table.convertRowIndexToModel(selectedRows[i]);

      String SID = table.getModel().getValueAt(selectedRows[i], 1).toString();
      String address = table.getModel().getValueAt(selectedRows[i], 2).toString();
      String locationable = table.getModel().getValueAt(selectedRows[i], 3)
          .toString();
      String[] selectedItem = new String[] {
          SID, address, locationable};
      selectedItems[i] = selectedItem;
    }
    return selectedItems;
  }

  /**
   * 选择文件或目录并打开发布对话框
   */
  void addContent() {
    String lastDir = AppConfig2.getConfig(AppConfig2.addShareFileDirKey);
    JFileChooser chooser = AppConfig2.createFileChooser();
    chooser.setDialogTitle(AppConfig2.getMessage("cms.iptv.ctp.selectsharefile"));
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setMultiSelectionEnabled(true);
    if (lastDir != null) {
      chooser.setCurrentDirectory(new File(lastDir));
    }
    int result = chooser.showOpenDialog(this);
    // Read before the result check. The choice only counts when the dialog was approved and
    // expansion left at least one file, so choosing an empty folder opens nothing.
    File[] selectedFiles = chooser.getSelectedFiles();
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    File[] files = expandFiles(selectedFiles);
    if (result == JFileChooser.APPROVE_OPTION && files.length > 0) {
      // Requires the panel to sit in a JDialog, since the window ancestor is cast to one.
      JDialog owner = (JDialog) SwingUtilities.getWindowAncestor(this);
      publishDialog = new PublishDialog(owner, AppConfig2.getMessage(
          "cms.iptv.ctp.publishcontent"), true, this);
      //记住本次打开的目录
      String parentPath = files[0].getParentFile().getAbsolutePath();
      if (parentPath != null) {
        AppConfig2.setConfig(AppConfig2.addShareFileDirKey, parentPath, true);
      }
      publishDialog.setTitle(AppConfig2.getMessage("cms.iptv.ctp.publishcontent"));
      publishDialog.setFiles(files);
      publishDialog.setVisible(true);
    }
  }

  /**
   * 选择目录并加入共享文件夹列表
   */
  void browseDirectory() {
    String title = AppConfig2.getMessage("com.iptv.encrypt.ui.info.selectdir");
    JFileChooser chooser = AppConfig2.createFileChooser();
    chooser.setDialogTitle(title);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int result = chooser.showOpenDialog(this);
    File selectedFile = chooser.getSelectedFile();
    if (result != JFileChooser.APPROVE_OPTION || selectedFile == null) {
      return;
    }
    int itemCount = dirCombo.getItemCount();
    boolean found = false;
    // The folder is added only when no File item in the combo equals it, so repeated choices
    // create no duplicates.
    for (int i = 0; i < itemCount; i++) {
      Object item = dirCombo.getItemAt(i);
      if (item instanceof File && item.equals(selectedFile)) {
        found = true;
        break;
      }
    }
    if (!found) {
      dirCombo.addItem(selectedFile);
    }
    // Selection is skipped while reloadDirectories is rebuilding the combo.
    if (!refreshing) {
      dirCombo.setSelectedItem(selectedFile);
    }
  }

  /**
   * 共享文件夹改变时重新加载文件列表
   */
  void directoryChanged() {
    if (refreshing) {
      return;
    }
    String selected = getSelectedDirectory();
    Hashtable entries = shareManager.getFileTable();
    int count;
    // The count decides where the rows are built. "all" counts every entry; otherwise an entry
    // counts when its absolute path, lowercased and trimmed, starts with the selected path treated
    // the same way.
    if (selected.equals(AppConfig2.getMessage("ui.photo.all"))) {
      count = entries.size();
    }
    else {
      count = 0;
      Enumeration keys = entries.keys();
      while (keys.hasMoreElements()) {
        Md5FileInfo info = (Md5FileInfo) entries.get(keys.nextElement().toString());
        if (info.getFile().getAbsolutePath().toLowerCase().trim()
            .startsWith(selected.toLowerCase().trim())) {
          count++;
        }
      }
    }
    loading = true;
    //文件较少时直接加载, 否则交给后台线程
    if (count < 200) {
      FileListTableModel model = (FileListTableModel) table.getModel();
      model.clearRows();
      Hashtable files = shareManager.getFileTable();
      Enumeration keys = files.keys();
      String filter = selected;
      // A null filter adds every entry.
      if (filter.equals(AppConfig2.getMessage("ui.photo.all"))) {
        filter = null;
      }
      while (keys.hasMoreElements()) {
        Md5FileInfo info = (Md5FileInfo) files.get(keys.nextElement());
        if (filter == null) {
          model.addFile(info);
          continue;
        }
        if (info.getFile().getAbsolutePath().toLowerCase().trim()
            .startsWith(filter.toLowerCase().trim())) {
          model.addFile(info);
        }
      }
      // The table is notified once, after all rows are in.
      model.fireTableDataChanged();
      // The first number is every entry in the cache; the second is the rows now shown.
      statusLabel.setText(AppConfig2.getMessage("cms.iptv.ctp.filecount") + files.size() + " "
          + AppConfig2.getMessage("cms.iptv.ctp.filedircount") + " " + model.getRowCount());
      return;
    }
    loading = false;
    refreshThread.submit(selected, count);
  }

  /**
   * 根据表格选中状态启用移除按钮
   */
  void selectionChanged() {
    // getSelectedRow is -1 with no selection, which disables the remove button.
    if (table.getSelectedRow() < 0) {
      removeButton.setEnabled(false);
      return;
    }
    removeButton.setEnabled(true);
  }

}
