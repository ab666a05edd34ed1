package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * The task editor of the distribution window: the task's name and options (TaskInfoPanel), its
 * files (DistributePanel), its targets (DistributePathPanel to choose them, DistributeOwner to
 * list them with their folders and states) and the messages line. A task is saved into the
 * TaskStore under its name; files, targets and the run time can be set once it is saved.
 */
public final class DistributePanel2 extends JPanel {
    TaskStore store;
    DistributeTask2 currentTask;
    ProgressPanel messages = new ProgressPanel();
    TaskInfoPanel infoPanel;
    DistributePanel filePanel;
    DistributeOwner owner;
    JTable taskTable;
    JButton moveDirButton = new JButton("移走目的地");
    private JButton newButton = new JButton("新建");
    private JButton saveButton = new JButton("保存");
    private JButton cancelButton = new JButton("取消");
    private JButton refreshButton = new JButton("刷新状态");
    private JButton exportButton = new JButton("导出...");
    private JButton importButton = new JButton("导入...");

    public DistributePanel2(TaskStore store) {
        super(new BorderLayout());
        this.store = store;
        infoPanel = new TaskInfoPanel(this);
        filePanel = new DistributePanel(this);
        owner = new DistributeOwner(this);
        taskTable = owner.table;
        JPanel targets = new JPanel(new BorderLayout());
        targets.add(new DistributePathPanel(owner, this), BorderLayout.NORTH);
        targets.add(owner, BorderLayout.CENTER);
        JPanel targetButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        targetButtons.add(refreshButton);
        targetButtons.add(moveDirButton);
        targets.add(targetButtons, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, filePanel, targets);
        split.setResizeWeight(0.6);
        add(infoPanel, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(messages, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(newButton);
        buttons.add(saveButton);
        buttons.add(cancelButton);
        buttons.add(exportButton);
        buttons.add(importButton);
        bottom.add(buttons, BorderLayout.EAST);
        bottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(bottom, BorderLayout.SOUTH);

        newButton.addActionListener(new CloseAction(this));
        saveButton.addActionListener(new ApplyAction(this));
        cancelButton.addActionListener(new ResetAction2(this));
        refreshButton.addActionListener(new RefreshAction(this));
        moveDirButton.addActionListener(new DeleteAction(this));
        exportButton.addActionListener(new ExportAction(this));
        importButton.addActionListener(new ImportAction(this));
        taskTable.getModel().addTableModelListener(new TableRowListener(this));
        resetToNewTask();
    }

    final DistributeTask2 getTask() {
        return currentTask;
    }

    /** Shows the task in every part of the editor; a task without a name is a new one. */
    final void showTask(DistributeTask2 task) {
        if (currentTask != null && currentTask != task) {
            currentTask.editor = null;
        }
        currentTask = task;
        task.editor = this;
        boolean saved = task.getName() != null && task.getName().length() > 0;
        infoPanel.nameField.setText(saved ? task.getName() : "");
        infoPanel.nameField.setEditable(!saved);
        infoPanel.firstBox.setSelected(task.isCreateDir());
        infoPanel.secondBox.setSelected(task.isAutoRun());
        filePanel.showTask(task);
        owner.showTask(task);
        boolean stopped = task.getState() == 0;
        filePanel.setButtonsEnabled(stopped);
        moveDirButton.setEnabled(stopped && taskTable.getRowCount() > 0);
    }

    /** Starts a new, unsaved task. */
    final void resetToNewTask() {
        showTask(new DistributeTask2(""));
        ProgressPanel.clearMessage(messages);
    }

    /** Drops the edits not saved: the task is shown again as stored. */
    static void cancelEdit(DistributePanel2 panel) {
        panel.showTask(panel.currentTask);
    }

    static void refreshStates(DistributePanel2 panel) {
        ((AddressTableModel) panel.taskTable.getModel()).refreshStatus(panel.currentTask);
    }

    static void setCreateDir(DistributePanel2 panel, boolean value) {
        panel.currentTask.setCreateDir(value);
    }

    static void setAutoRun(DistributePanel2 panel, boolean value) {
        panel.currentTask.setAutoRun(value);
    }

    /** Removes the selected targets from the task. */
    static void removeTargets(DistributePanel2 panel) {
        int[] rows = panel.taskTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            ServerEndpoint target = (ServerEndpoint) panel.taskTable.getModel()
                    .getValueAt(panel.taskTable.convertRowIndexToModel(rows[i]), 0);
            panel.owner.removeTarget(target);
        }
    }

    /** Saves a new task under the name typed, and the folders typed for the targets. */
    static void saveTask(DistributePanel2 panel) {
        panel.owner.stopEditing();
        DistributeTask2 task = panel.currentTask;
        if (task.getName() == null || task.getName().length() == 0) {
            String name = panel.infoPanel.nameField.getText().trim();
            if (name.length() == 0) {
                panel.messages.showError("请输入任务名！");
                return;
            }
            if (panel.store.getTask(name) != null) {
                panel.messages.showError("任务名已经存在！");
                return;
            }
            HashMap map = task.toMap();
            map.put("name", name);
            task = new DistributeTask2(map);
            task.setView(panel.store);
            panel.store.addTask(task);
        }
        Object[][] dirs = ((AddressTableModel) panel.taskTable.getModel()).toArray();
        for (int i = 0; i < dirs.length; i++) {
            task.setDir(dirs[i][0].toString(), dirs[i][1] == null ? "" : dirs[i][1].toString());
        }
        panel.store.save();
        panel.showTask(task);
        panel.messages.showMessage("任务已保存。");
    }

    /** Writes the shown task to a file of the user's choice. */
    static void exportTask(DistributePanel2 panel) {
        JFileChooser chooser = AppConfig2.createFileChooser();
        if (chooser.showSaveDialog(panel) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (FileOutputStream fileOut = new FileOutputStream(chooser.getSelectedFile());
                ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(panel.currentTask.toMap());
        } catch (IOException e) {
            panel.messages.showError("导出失败：" + e.getMessage());
        }
    }

    /** Reads a task written by export and adds it to the store. */
    static void importTask(DistributePanel2 panel) {
        JFileChooser chooser = AppConfig2.createFileChooser();
        if (chooser.showOpenDialog(panel) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try (FileInputStream fileIn = new FileInputStream(file);
                ObjectInputStream in = new ObjectInputStream(fileIn)) {
            DistributeTask2 task = new DistributeTask2((HashMap) in.readObject());
            task.setView(panel.store);
            panel.store.addTask(task);
            panel.showTask(task);
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            panel.messages.showError("导入失败：" + file.getName());
        }
    }
}
