/*
 * A fixed-layout panel that lists found videos in a table above a read-only path field. Selecting
 * a row fills the field through ListSelectionDelegate. getMatchedPath maps the field text back to
 * a row id, and confirmSelection marks the enclosing TableDialog as confirmed and closes it. Table
 * rows are read through convertRowIndexToModel, so sorting the view does not change which model
 * row is used.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 查找到的视频列表面板
 */
public final class VideoFindPanel extends JPanel {
    JTable table;
    JTextField pathField = new JTextField();

    /**
     * 构造方法
     * @param matches 列表
     */
    public VideoFindPanel(Object[][] matches) {

        // With no layout manager, every component is placed by the setBounds calls below.
        setLayout(null);

        JLabel label = new JLabel(
                AppConfig2.getMessage("com.iptv.odfp.ui.findvideo"));
        add(label);
        label.setBounds(10, 10, 520, 40);

        JLabel numlabel = new JLabel("共有：" + matches.length + "部。");
        add(numlabel);
        numlabel.setBounds(120, 30, 150, 20);

        // Rows are loaded into the model only when matches is non-null.
        table = new MediaInfoTable(new DownloadTableModel());

        JScrollPane scrollpane = new JScrollPane(table);

        if (matches != null) {
            ((DownloadTableModel)table.getModel()).setRows(matches);
        }

        add(scrollpane);
        scrollpane.setBounds(10, 60, 520, 330);

        JLabel path = new JLabel(AppConfig2.getMessage(
                "com.iptv.odfp.ui.selectfile"));
        add(path);
        path.setBounds(10, 405, 90, 25);

        add(pathField);
        pathField.setBounds(110, 405, 410, 25);

        table.getSelectionModel().addListSelectionListener(new ListSelectionDelegate
            (this));

        pathField.addActionListener(new ResetActionListener(this));

        // The background is saved and restored around setEditable(false) so the field keeps the
        // colour it had while editable.
        Color old = pathField.getBackground();
        pathField.setEditable(false);
        pathField.setBackground(old);
    }

    /**
     * 取出与输入路径相同的行的id
     */
    protected final String getMatchedPath() {
        // A blank field returns null without scanning the table.
        String temp = pathField.getText().trim();
        if (temp.length() == 0) {
            return null;
        }

        int rowCount = table.getRowCount();
        DownloadTableModel model = (DownloadTableModel)table.getModel();

        // 遍历所有的行
        // 转换坐标
        // 如果相同
        // 返回该行的id
        for (int index = 0; index < rowCount; index ++) {
            // View rows are converted to model rows because the table order may differ from the
            // model.
            int modelRow = table.convertRowIndexToModel(index);
            String value = model.getValueAt(modelRow, 3).toString();

            // Column 3 is compared ignoring case; the first match with a non-null id wins, and a
            // match with a null id lets the scan continue.
            if (value.equalsIgnoreCase(temp)) {
                Object id = model.getRowId(modelRow);
                if (id != null) {
                    return id.toString();
                }
            }
        }

        return null;
    }

    /**
     * 将选中行的路径显示到路径框中
     * @param panel 面板
     */
    static void showSelectedPath(VideoFindPanel panel) {
        int selectedRow;

        // getSelectedRow gives -1 when nothing is selected, and then the field is left unchanged.
        if ((selectedRow = panel.table.getSelectedRow()) != -1) {
            String value = panel.table.getModel().getValueAt(
                    panel.table.convertRowIndexToModel(selectedRow), 3).toString();
            panel.pathField.setText(value.trim());
        }
    }

    /**
     * 确认选择并关闭所在窗口
     * @param panel 面板
     */
    static void confirmSelection(VideoFindPanel panel) {
        // The panel must sit inside a TableDialog. confirmed is set before hiding so the
        // opener can read it afterwards.
        TableDialog dialog = (TableDialog)SwingUtilities.getWindowAncestor(panel);
        // confirmed is set before hiding, so whoever opened the dialog can read it once setVisible
        // returns.
        dialog.confirmed = true;
        dialog.setVisible(false);
        dialog.dispose();
    }
}
