/*
 * Swing panel for editing a playlist of video files: a FileTable over a PlaylistTableModel in the
 * center, add and remove buttons above, and a start-time field, total-duration label and red
 * message label below. The constructor wires listener objects that each receive the panel, and the
 * static helpers likewise take the panel as an argument and work through its package-private
 * fields. Each of addFiles, openFiles and removeSelectedRows follows its row change with
 * applyStartTime, so the model gets the current start time. exportData and validateAndBuild read
 * the finished table for the caller.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

public final class BroadcastListPanel extends JPanel {
    private JPanel topPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JButton addButton = new JButton("");
    /**
     * This and the later fields without private are package-private, so classes in the package can
     * read and change them directly.
     */
    JButton removeButton = new JButton("");
    FileTable table;
    private JTextField startTimeField = new JTextField();
    JLabel durationLabel = new JLabel();
    /**
     * Stays null until openFiles first runs; the chooser is then kept, so its filter and settings
     * carry over to later openings.
     */
    JFileChooser fileChooser = null;
    JLabel messageLabel = new JLabel();
    String pendingText = "";
    String fileExtension = "mkv";

    public BroadcastListPanel() {
        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(bottomPanel, BorderLayout.SOUTH);
        // Null layout: each child of topPanel and bottomPanel is placed by setBounds, and the
        // 60-pixel preferred heights reserve the strips BorderLayout gives them.
        topPanel.setLayout(null);
        topPanel.setPreferredSize(new Dimension(100, 60));
        bottomPanel.setPreferredSize(new Dimension(100, 60));
        JLabel intro2Label = new JLabel(
                "\u7f16\u8f91\u6587\u4ef6\u76f4\u64ad\u9891\u9053\u8282\u76ee\u5355\uff0c\u60a8\u53ef\u4ee5\u5728\u8868\u683c\u5185\u62d6\u52a8\u884c\u5bf9\u8282\u76ee\u6392\u5e8f\u3002");
        topPanel.add(intro2Label);
        intro2Label.setBounds(10, 15, 400, 25);
        topPanel.add(addButton);
        addButton.setBounds(420, 30, 120, 25);
        topPanel.add(removeButton);
        removeButton.setBounds(545, 30, 95, 25);
        table = new FileTable(new PlaylistTableModel());
        JScrollPane sPane = new JScrollPane(table);
        add(sPane);
        sPane.setBounds(10, 30, 500, 400);
        centerPanel.setLayout(new BorderLayout());
        // A component has one parent, so adding sPane here takes it out of this panel again; the
        // table ends up centered inside centerPanel with a 10-pixel empty border.
        centerPanel.add(sPane, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(centerPanel, BorderLayout.CENTER);
        bottomPanel.setLayout(null);
        JLabel startLabel = new JLabel("\u5f00\u59cb\u76f4\u64ad\u65f6\u95f4:");
        bottomPanel.add(startLabel);
        startLabel.setBounds(10, 5, 120, 25);
        bottomPanel.add(startTimeField);
        startTimeField.setBounds(130, 5, 100, 25);
        JLabel nowLabel = new JLabel("");
        bottomPanel.add(nowLabel);
        nowLabel.setBounds(250, 5, 150, 25);
        JLabel totalLabel = new JLabel("");
        bottomPanel.add(totalLabel);
        totalLabel.setBounds(410, 5, 100, 25);
        bottomPanel.add(durationLabel);
        durationLabel.setBounds(520, 5, 100, 25);
        bottomPanel.add(messageLabel);
        messageLabel.setBounds(10, 30, 380, 25);
        messageLabel.setForeground(Color.red);
        addButton.addActionListener(new CloseActionListener(this));
        removeButton.addActionListener(new CancelActionListener(this));
        table.getModel().addTableModelListener(new TableChangeListener(this));
        table.getSelectionModel().addListSelectionListener(new SelectionEnableListener(this));
        table.getSelectionModel().addListSelectionListener(null);
        DocumentChangeListener2 startTimeListener = new DocumentChangeListener2(this);
        startTimeField.getDocument().addDocumentListener(startTimeListener);
        // Nothing is selected yet; refreshRemoveButton is where the enabled state later follows
        // the selection count.
        removeButton.setEnabled(false);
    }

    /**
     * Hands the model the start time only if FormatUtil.validateTime accepts it by returning null;
     * any rejected text reaches the model as an empty string instead.
     */
    final void applyStartTime() {
        String sv2 = startTimeField.getText(), sv = FormatUtil.validateTime(sv2);
        if (sv != null) {
            sv2 = "";
        }
        PlaylistTableModel tm = (PlaylistTableModel) table.getModel();
        tm.setStartTime(sv2);
    }

    /**
     * The field is filled before the import so that applyStartTime, run last, validates and passes
     * on the new start time once the rows exist.
     */
    public final void addFiles(File[] files, String startTime) {
        startTimeField.setText(startTime);
        table.importFiles(files);
        applyStartTime();
    }

    /**
     * Flattens the schedule built from the raw start-time text into one string joined by #@#: the
     * row count, the duration label text, then columns 3, 4, 1 and 2 of each row.
     */
    public final String exportData() {
        String[][] data = ((PlaylistTableModel) table.getModel()).buildSchedule(startTimeField
                .getText());
        StringBuffer sb = new StringBuffer();
        sb.append(data.length);
        sb.append("#@#");
        sb.append(durationLabel.getText());
        sb.append("#@#");
        // Two rows give 2, the duration, then a3, a4, a1, a2, b3, b4, b1, b2 with no separator
        // after the last value; with zero rows the string ends in the separator after the
        // duration.
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i][3]);
            sb.append("#@#");
            sb.append(data[i][4]);
            sb.append("#@#");
            sb.append(data[i][1]);
            sb.append("#@#");
            sb.append(data[i][2]);
            if (i != data.length - 1) {
                sb.append("#@#");
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when everything is valid, otherwise the first problem found, checked in this
     * order: start-time format, empty table, then the model's own validate result.
     */
    public final String validateAndBuild() {
        String sv, sv2 = startTimeField.getText(), msg;
        if ((sv = FormatUtil.validateTime(sv2)) != null) {
            return sv;
        }
        if (table.getRowCount() == 0) {
            return "\u8bf7\u52a0\u5165\u4e00\u4e2a\u6216\u591a\u4e2a\u89c6\u9891\u6587\u4ef6\uff01";
        } else {
            PlaylistTableModel model = (PlaylistTableModel) table.getModel();
            msg = model.validate();
            return msg;
        }

    }

    public final void setMessage(String msg) {
        messageLabel.setText(msg);
    }

    // Lets the user pick video files, appends them to the table and remembers their directory.
    static void openFiles(BroadcastListPanel panel) {
        // Built once and reused; the accept-all filter is turned off so only the FileNameFilter
        // choice is offered.
        if (panel.fileChooser == null) {
            panel.fileChooser = new JFileChooser();
            panel.fileChooser.setAcceptAllFileFilterUsed(false);
            panel.fileChooser.setPreferredSize(new Dimension(600, 350));
            panel.fileChooser.setFileFilter(new FileNameFilter(panel));
            panel.fileChooser.setAcceptAllFileFilterUsed(false);
        }
        if (panel.fileChooser.isMultiSelectionEnabled()) {
            panel.fileChooser.setMultiSelectionEnabled(false);
        }
        // Only plain files can be returned; directories are not selectable.
        if (panel.fileChooser.getFileSelectionMode() != JFileChooser.FILES_ONLY) {
            panel.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        JFileChooser chooser = panel.fileChooser;
        chooser.setDialogTitle("");
        chooser.setMultiSelectionEnabled(true);
        // Starts in the directory saved after the last successful pick, when AppConfig2 has one.
        String lastDir = AppConfig2.getConfig(AppConfig2.openAddPlaybillDirKey);
        if (lastDir != null) {
            chooser.setCurrentDirectory(new File(lastDir));
        }
        int option = chooser.showOpenDialog(panel);
        File[] selectedFiles = chooser.getSelectedFiles();
        // Cancelling, or approving with nothing selected, leaves the table and the saved directory
        // unchanged.
        if (option == JFileChooser.APPROVE_OPTION && selectedFiles != null && selectedFiles.length > 0) {
            panel.table.importFiles(selectedFiles);
            panel.applyStartTime();
            // Only the first file's parent is saved, so that directory opens next time even if
            // files came from several places.
            String parentPath = FileSystemView.getFileSystemView().getParentDirectory(selectedFiles[0])
                    .getAbsolutePath();
            AppConfig2.setConfig(AppConfig2.openAddPlaybillDirKey, parentPath, true);
        }
    }

    static void removeSelectedRows(BroadcastListPanel panel) {
        int[] selectedRows = panel.table.getSelectedRows();
        // JTable returns an empty array rather than null when nothing is selected; the model then
        // gets no indices and the start time is still reapplied.
        if (selectedRows != null) {
            ((PlaylistTableModel) panel.table.getModel()).removeRows(selectedRows);
            panel.applyStartTime();
        }
    }

    // Shows the total playing time of the table as hh:mm:ss.
    static void updateDuration(BroadcastListPanel panel) {
        // For example 3725 seconds gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 5 seconds,
        // shown as 01:02:05.
        int totalSeconds = ((PlaylistTableModel) panel.table.getModel()).getTotalDuration();
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds - hours * 3600) / 60;
        int seconds = totalSeconds - hours * 3600 - minutes * 60;
        String hourText = Integer.toString(hours);
        // Single digits get a leading zero; hour counts of 100 or more keep all their digits, so
        // the text can be wider than hh.
        if (hourText.length() == 1) {
            hourText = "0" + hourText;
        }
        String minuteText = Integer.toString(minutes);
        if (minuteText.length() == 1) {
            minuteText = "0" + minuteText;
        }
        String secondText = Integer.toString(seconds);
        if (secondText.length() == 1) {
            secondText = "0" + secondText;
        }
        panel.durationLabel.setText(hourText + ":" + minuteText + ":" + secondText);
    }

    final void refreshRemoveButton() {
        removeButton.setEnabled(table.getSelectedRowCount() > 0);
    }

    static void clearMessage(BroadcastListPanel panel) {
        // Skips setText when the label is already empty, so repeated calls make no needless
        // update.
        if (panel.messageLabel.getText().length() > 0) {
            panel.messageLabel.setText("");
        }
    }
}
