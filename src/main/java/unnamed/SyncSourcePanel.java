/*
 * Swing panel that lists sync sources in a table, lets the user add, remove, edit and inspect
 * them, and keeps SyncManager in step with the table. The constructor lays out a description, the
 * table and a column of four buttons, fills rows from SyncManager with their receiving status and
 * registers itself with SyncManager. The static access$000 to access$300 helpers take the panel
 * and open dialogs; each change is written to the ChannelTableModel and then passed to
 * SyncManager. Rows are matched by md5, and view rows are mapped to model rows before any lookup.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 同步源面板
 */
public final class SyncSourcePanel extends JPanel {
    /**
     * 加入按钮
     */
    private JButton addButton = new JButton("加入...");

    /**
     * 移走按钮
     */
    private JButton moveButton = new JButton("移走");

    /**
     * 修改按钮
     */
    private JButton editButton = new JButton("修改...");

    /**
     * 状态按钮
     */
    private JButton statusButton = new JButton("状态...");

    /**
     * 同步源列表
     */
    SessionTable sourceTable;

    /**
     * 构造函数
     */
    public SyncSourcePanel() {
        super();
        this.setLayout(new BorderLayout());

        JPanel descPanel = new JPanel();
        // With a null layout the label sits at absolute bounds, so the panel needs an explicit
        // preferred size for BorderLayout to give it height.
        descPanel.setLayout(null);
        JLabel descLabel = new JLabel("<html>作为同步源，将接收来自直播源或其它同步源的直播数据，<br>您可以加入、移走、修改同步源。</html>");
        descPanel.add(descLabel);
        descLabel.setBounds(10, 10, 400, 50);
        descPanel.setPreferredSize(new Dimension(100, 70));
        this.add(descPanel, BorderLayout.NORTH);

        JPanel tablePanel = new JPanel(new BorderLayout());
        sourceTable = new SessionTable(new ChannelTableModel());
        tablePanel.add(new JScrollPane(sourceTable));
        tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
        this.add(tablePanel, BorderLayout.CENTER);

        // 按钮板
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(null);
        this.add(buttonPanel, BorderLayout.EAST);
        // Here too the null layout means the 120x100 preferred size decides the column's width;
        // buttons are stacked 30 pixels apart.
        buttonPanel.setPreferredSize(new Dimension(120, 100));
        buttonPanel.add(addButton);
        addButton.setBounds(10, 10, 100, 25);
        buttonPanel.add(moveButton);
        moveButton.setBounds(10, 40, 100, 25);
        buttonPanel.add(editButton);
        editButton.setBounds(10, 70, 100, 25);
        buttonPanel.add(statusButton);
        statusButton.setBounds(10, 100, 100, 25);

        // 添加事件处理
        addButton.addActionListener(new CloseAction2(this));
        moveButton.addActionListener(new ClearAction(this));
        editButton.addActionListener(new SearchAction(this));
        statusButton.addActionListener(new RefreshAction2(this));

        // 选择变化时更新按钮状态
        sourceTable.getSelectionModel().addListSelectionListener(new ListSelectionHandler3(this));

        // Nothing is selected yet, so remove, edit and status start disabled.
        this.updateButtonStates();
        this.refreshStatus();
        SyncManager.getInstance().registerPanel(this);
    }

    /**
     * 刷新状态
     */
    private void refreshStatus() {
        ChannelTableModel model = (ChannelTableModel) sourceTable.getModel();
        ChannelInfo[] items = SyncManager.getInstance().getSyncSources();
        for (int i = 0; i < items.length; i++) {
            // The status text depends on whether SyncManager is receiving for this snsId and md5
            // pair; each source then goes to updateOrAddRow.
            boolean connected = SyncManager.getInstance().isReceiving(items[i].getSnsId(), items[i].getMd5());
            items[i].setExtra(connected ? "正在接收数据..." : "停止接收数据");
            model.updateOrAddRow(items[i]);
        }
    }

    /**
     * 更新接收状态
     *
     * @param md5    md5
     * @param status 状态，0为停止接收，1为正在接收
     */
    public final void updateReceiveStatus(String md5, int status) {
        int rowCount = sourceTable.getRowCount();
        if (rowCount <= 0) return;
        ChannelTableModel model = (ChannelTableModel) sourceTable.getModel();
        for (int i = 0; i < rowCount; i++) {
            // Rows are scanned in view order but read through convertRowIndexToModel, so sorting
            // or filtering can't pick the wrong row.
            int idx = sourceTable.convertRowIndexToModel(i);
            ChannelInfo ti = model.getItem(idx);
            if (ti != null && ti.getMd5().equals(md5)) {
                // Only the first row with this md5 is changed; a status other than 0 or 1 changes
                // nothing and the scan goes on.
                if (status == 0) {
                    ti.setExtra("停止接收数据");
                    model.updateRowByMd5(ti);
                    return;
                } else if (status == 1) {
                    ti.setExtra("正在接收数据...");
                    model.updateRowByMd5(ti);
                    return;
                }
            }
        }
    }

    /**
     * 更新按钮状态
     */
    final void updateButtonStates() {
        int index = sourceTable.getSelectedRow();
        // The add button stays enabled; the other three need a selected row.
        boolean enabled = (index >= 0);
        moveButton.setEnabled(enabled);
        editButton.setEnabled(enabled);
        statusButton.setEnabled(enabled);
    }

    /**
     * 加入同步源
     *
     * @param panel 同步源面板
     */
    static void access$000(SyncSourcePanel panel) {
        ConfirmDialog3 dialog = new ConfirmDialog3(AppConfig2.getOwnerFrame(panel), "加入", true);
        ChannelTableModel model = (ChannelTableModel) panel.sourceTable.getModel();
        ArrayList list = model.getMd5s();
        // The dialog starts from an empty ChannelInfo and gets every md5 already in the table.
        dialog.content.loadSource(new ChannelInfo(), list);
        AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
        dialog.setVisible(true);
        // isConfirmed is read right after setVisible, so it sees the user's choice only if
        // setVisible blocks until the dialog closes, as for a modal dialog.
        if (dialog.isConfirmed()) {
            ChannelInfo info = dialog.content.collectSource();
            ChannelTableModel tableModel = (ChannelTableModel) panel.sourceTable.getModel();
            // The table row is added before SyncManager learns of the source.
            tableModel.updateOrAddRow(info);
            SyncManager.getInstance().addSyncSource(info);
        }
    }

    /**
     * 移走选中的同步源
     *
     * @param panel 同步源面板
     */
    static void access$100(SyncSourcePanel panel) {
        int selectedRow = panel.sourceTable.getSelectedRow();
        if (selectedRow >= 0) {
            int idx = panel.sourceTable.convertRowIndexToModel(selectedRow);
            ChannelTableModel model = (ChannelTableModel) panel.sourceTable.getModel();
            ChannelInfo info = model.getItem(idx);
            // The user is asked before removal, with the channel named; anything but Yes,
            // including closing the dialog, keeps the source.
            int result = JOptionPane.showConfirmDialog(panel,
                    "是否真的移走同步源配置信息“" + info.getChannel() + "”?", AppConfig2.appTitle,
                    JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                // Removal goes by model index, the same row info was read from.
                model.removeRows(new int[]{idx});
                SyncManager.getInstance().removeSyncSource(info);
            }
        }
    }

    /**
     * 修改选中的同步源
     *
     * @param panel 同步源面板
     */
    static void access$200(SyncSourcePanel panel) {
        int selectedRow = panel.sourceTable.getSelectedRow();
        if (selectedRow >= 0) {
            int idx = panel.sourceTable.convertRowIndexToModel(selectedRow);
            ChannelTableModel model = (ChannelTableModel) panel.sourceTable.getModel();
            ChannelInfo info = model.getItem(idx);
            if (info != null) {
                // The clone keeps the pre-edit values for the comparison and for modifySyncSource,
                // in case the dialog changes info in place.
                ChannelInfo original = info.clone();
                ConfirmDialog3 dialog = new ConfirmDialog3(AppConfig2.getOwnerFrame(panel), "修改", true);
                AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
                // 除自身外已存在的md5
                ArrayList list = model.getMd5s();
                // The list keeps every other row's md5 and leaves out this one's; e.g. rows A, B,
                // C give A and C when editing B.
                list.remove(info.getMd5());
                dialog.content.loadSource(info, list);
                dialog.setVisible(true);
                ChannelInfo edited;
                // Nothing is saved unless the user confirms and the collected source differs from
                // the original by matches.
                if (dialog.isConfirmed() && !(edited = dialog.content.collectSource()).matches(original)) {
                    // The table row is replaced before modifySyncSource, which gets both the old
                    // and the new values.
                    model.replaceRowByMd5(edited);
                    SyncManager.getInstance().modifySyncSource(original, edited);
                }
            }
        }
    }

    /**
     * 查看选中同步源的接收数据
     *
     * @param panel 同步源面板
     */
    static void access$300(SyncSourcePanel panel) {
        ChannelTableModel model = (ChannelTableModel) panel.sourceTable.getModel();
        int selectedRow = panel.sourceTable.getSelectedRow();
        if (selectedRow >= 0) {
            ChannelInfo info = model.getItem(panel.sourceTable.convertRowIndexToModel(selectedRow));
            ReceiveStatusDialog dialog = new ReceiveStatusDialog(AppConfig2.getOwnerFrame(panel), "查看同步源接收数据", true);
            AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
            // Received data is fetched by the selected source's snsId and md5 and handed to the
            // dialog along with those keys.
            dialog.setData(SyncManager.getInstance().getReceivedData(info.getSnsId(), info.getMd5()),
                    info.getSnsId(), info.getMd5());
            dialog.setVisible(true);
        }
    }
}
