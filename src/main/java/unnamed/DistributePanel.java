/*
 * Editor panel for one distribution task. An info label shows the file count and total size, three
 * buttons add files, remove files and set the run time, and a table lists the task's files.
 * showTask binds a task and refreshes the table and label. The action methods read and change that
 * task, so showTask must run before any of them is used. Adding files and setting the time both
 * need the task to have a non-empty name; otherwise the controller's message object shows a
 * warning.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class DistributePanel extends JPanel {
  private JPanel buttonPanel = new JPanel();
  private JPanel tablePanel = new JPanel();
  private JButton addFileButton     = new JButton("加文件...");
  private JButton moveFileButton=new  JButton("移走文件");
  private JButton distributeTimeButton =new JButton("分发时间...");
  FileTable2 fileTable;
  /**
   * Only cleared in showTask, under its own lock.
   */
  private ArrayList pendingFiles = new ArrayList();
  DistributePanel2 controller;
  DistributeTask2 task;
  private JLabel infoLabel;
  /**
   * Fixed start of the info label; showTask appends the count and size after it.
   */
  private String infoPrefix = "加入分发文件:";


  /**
   * Builds a top row with the info label on the west and right-aligned buttons in the center, and
   * puts the file table below it.
   */
  public DistributePanel(DistributePanel2 controller) {
      this.setLayout(new BorderLayout());
      this.controller = controller;
      JPanel top = new JPanel(new BorderLayout(10, 2));
      top.add(buttonPanel, BorderLayout.CENTER);
      this.add(top, BorderLayout.NORTH);
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 15));
      top.setPreferredSize(new Dimension(100, 60));
      infoLabel = new JLabel(infoPrefix);
      top.add(infoLabel, BorderLayout.WEST);
      infoLabel.setPreferredSize(new Dimension(300, 25));

      buttonPanel.add(addFileButton);
      addFileButton.setPreferredSize(new Dimension(100, 25));
      buttonPanel.add(this.moveFileButton);
      moveFileButton.setPreferredSize(new Dimension(100, 25));
      buttonPanel.add(this.distributeTimeButton);
      distributeTimeButton.setPreferredSize(new Dimension(120, 25));
      TaskTableModel model =new TaskTableModel();
      fileTable = new FileTable2(model);
      JScrollPane p = new JScrollPane(fileTable);
      // A Swing component has only one parent, so adding p to tablePanel next moves it there;
      // tablePanel then takes the center slot.
      this.add(p);
      tablePanel.setLayout(new BorderLayout());
      tablePanel.add(p , BorderLayout.CENTER);
      this.add(tablePanel, BorderLayout.CENTER);
      // Each button gets its own listener object built with this panel.
      this.addFileButton.addActionListener(new PanelSyncForwarder(this));
      this.moveFileButton .addActionListener(new PanelActionForwarder(this));
      this.distributeTimeButton .addActionListener(new ActionForwarder2(this));
  }

  protected final void setButtonsEnabled(boolean enabled) {
    this.addFileButton.setEnabled(enabled);
    this.moveFileButton.setEnabled(enabled);
   this.distributeTimeButton.setEnabled(enabled);
  }

  /**
   * Rebinds the panel to task and reloads the model from it. Example: three files give the prefix
   * followed by "  文件数:3 大小:" and the formatted total; zero files leave only the prefix.
   */
  protected final void showTask(DistributeTask2 task) {
    synchronized (this.pendingFiles) {
      this.pendingFiles .clear ();
    }
    this .task  = task;
    TaskTableModel model = (TaskTableModel) this.fileTable.getModel();
    model.loadTasks(task);
    int size = task.getFiles().size();
    long t= model.totalSize();
    String str = FormatUtil.formatSize(t);
    String info = (size == 0 ? "" :"  文件数:"+size+" 大小:"+str);
    this.infoLabel.setText(this.infoPrefix + info);
  }

  /**
   * Passes the file and id to the model, which updates that entry's status.
   */
  protected final void setFileAt(File file, int id) {
    TaskTableModel model = (TaskTableModel) this.fileTable.getModel();
    model.updateStatus(id, file);
  }
  /**
   * Depth-first walk that appends plain files to out. Each folder is sorted by pathname and
   * subfolders are expanded in place, so a.txt, b/c.txt, d.txt come out in that order. A null
   * listing, as for an unreadable folder, adds nothing.
   */
  private void collectFiles(File dir, Vector out) {
    File [] files = dir .listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files);
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
       collectFiles (files[i],out);
      }
      else {
        out.add(files[i]);
      }
    }
  }

  // lets the user pick files and folders; folders are expanded to the files they contain
  void addFiles() {
    if (this.task.getName() != null && !this.task.getName().equals("")) {
      JFileChooser chooser = AppConfig2.createFileChooser();
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setDialogTitle("选择文件");
      chooser.setMultiSelectionEnabled(true);
      int result = chooser.showOpenDialog(this);
      // Read before checking the result, but used only when the dialog was approved.
      File[] selected = chooser.getSelectedFiles();
      if (result == JFileChooser.APPROVE_OPTION && selected != null && selected.length > 0) {
        Vector found = new Vector();
        for (int i = 0; i < selected.length; i++) {
          if (selected[i].isFile()) {
            found.add(selected[i]);
          }
          else if (selected[i].isDirectory()) {
            collectFiles(selected[i], found);
          }
        }
        File[] files = new File[found.size()];
        found.copyInto(files);
        // The limit counts files after folders are expanded, so one folder holding 1001 files is
        // rejected whole and nothing is added.
        if (files.length > 1000) {
          this.controller.messages.showMessage("加入的文件太多！,每次加入文件需在1000个以内。");
        }
        else {
          this.task.addFiles(files);
        }
      }
      // Puts the chooser back into files-only mode after the dialog, whether or not files were
      // added.
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      return;
    }
    this.controller.messages.showMessage("请输入任务名，保存后才能加入分发文件！");
  }

  /**
   * Removes the selected rows' files from the task; with nothing selected it does nothing.
   */
  void removeSelectedFiles() {
    int[] rows = this.fileTable.getSelectedRows();
    if (rows != null && rows.length != 0) {
      for (int i = 0; i < rows.length; i++) {
        // Turns view indices into model indices, since sorting or filtering can reorder the view.
        rows[i] = this.fileTable.convertRowIndexToModel(rows[i]);
      }
      Vector selected = new Vector();
      for (int i = 0; i < rows.length; i++) {
        // Column 0 of the model holds the row's File.
        selected.add((File) ((TaskTableModel) this.fileTable.getModel()).getValueAt(rows[i], 0));
      }
      File[] files = new File[selected.size()];
      selected.copyInto(files);
      this.task.removeFiles(files);
    }
  }

  /**
   * Opens a modal dialog filled with the task's name, auto-run flag and run time. Only on confirm
   * are the new flag and time written back; cancelling changes nothing.
   */
  void setDistributeTime() {
    if (this.task.getName() != null && !this.task.getName().equals("")) {
      AutoRunDialog dialog = new AutoRunDialog(AppConfig2.getOwnerFrame(this), "设定分发时间", true);
      AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
      dialog.setValues(this.task.getName(), this.task.isAutoRun(), this.task.getRunTime());
      dialog.setVisible(true);
      if (dialog.isConfirmed()) {
        boolean autoRun = dialog.isAutoRun();
        String runTime = dialog.getTime();
        this.task.setAutoRun(autoRun);
        this.task.setRunTime(runTime);
      }
      return;
    }
    this.controller.messages.showMessage("请输入任务名，保存后才能设定自动运行时间！");
  }
}
