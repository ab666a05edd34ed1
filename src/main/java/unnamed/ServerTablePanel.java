/*
 * Lists the records of a serialized database file in a sortable three-column table (key, file
 * name, date) and lets the user pick another file, delete selected records or reload. The file
 * holds two HashMaps written one after the other: the record map, whose keys become rows, and a
 * detail map from the same keys to {name, time in millis}. Every change ends in loadFile, which
 * rebuilds the data array under the lock and tells the table model to refresh; removal first
 * rewrites both maps to the file.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public final class ServerTablePanel extends JPanel {

    JTable table = null;
    private JButton moreButton;
    private JButton removeButton;
    private JButton refreshButton;
    /**
     * Rows shown by the table, each {key, name, Date}; replaced as a whole by loadFile while
     * holding lock.
     */
    Object[][] data;
    String[]   columnNames;
    /**
     * File currently shown; starts as snsencryptdb.dat in the working directory and is changed by
     * chooseFile.
     */
    File dataFile;
    JDialog     dialog;
    JLabel infoLabel;
    /**
     * Monitor guarding the swap of data and the remove button's state; new String makes it a
     * distinct object that no interned literal elsewhere shares.
     */
    String lock = new String("lockTable");

    public ServerTablePanel(JDialog dialog) {
        moreButton = new JButton(AppConfig2.getMessage("com.sns.app.encrypt.more"));
        removeButton = new JButton(AppConfig2.getMessage("com.sns.app.encrypt.remove"));
        refreshButton = new JButton(AppConfig2.getMessage("ui.historymessage.refresh"));
        data = new Object[0][3];
        columnNames = new String[] {"MD5", AppConfig2.getMessage("sns.table.music.filename"), AppConfig2.getMessage("com.sns.app.encrypt.date")};
        infoLabel = new JLabel();
        setLayout(null);
        this.dialog = dialog;
        JLabel label = new JLabel(AppConfig2.getMessage("com.sns.app.encrypt.content"));
        add(label);
        label.setBounds(10, 10, 80, 20);
        add(infoLabel);
        infoLabel.setBounds(100, 10, 450, 20);
        SyncTableModel model = new SyncTableModel(this);
        table = new JTable(model);
        TableRowSorter<SyncTableModel> sorter = new TableRowSorter<SyncTableModel>(model);
        TableColumn column = table.getColumnModel().getColumn(2);
        column.setCellRenderer(new DateTableCellRenderer());
        table.setRowSorter(sorter);
        table.setRowHeight(20);
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);
        scrollPane.setBounds(10, 30, 550, 380);
        JSeparator separator = new JSeparator();
        add(separator);
        separator.setBounds(10, 420, 550, 2);
        add(moreButton);
        moreButton.setBounds(10, 430, 125, 25);
        add(removeButton);
        removeButton.setBounds(140, 430, 125, 25);
        add(refreshButton);
        refreshButton.setBounds(450, 430, 100, 25);
        moreButton.addActionListener(new AddActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
        refreshButton.addActionListener(new EditActionListener(this));
        dataFile = new File("snsencryptdb.dat");
        infoLabel.setText((new StringBuilder()).append(AppConfig2.getMessage("com.sns.app.encrypt.viewfile")).append(dataFile.getAbsolutePath()).toString());
        loadFile(dataFile);
    }

    @SuppressWarnings("unchecked")
    final void loadFile(File file) {
        HashMap<String, Object[]> details = null;
        HashMap<String, ?> hashRecords = null;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            hashRecords = (HashMap<String, Object[]>) ois.readObject();
            details = (HashMap<String, Object[]>) ois.readObject();
            ois.close();
        } catch (ClassNotFoundException ex) {} catch (IOException ex) {
        }
        if (hashRecords == null) {
            hashRecords = new HashMap<String, Object[]>();
        }
        if (details == null) {
            details = new HashMap<String, Object[]>();
        }
        Iterator iterator = hashRecords.keySet().iterator();
        Vector vecRows = new Vector();
        while (iterator.hasNext()) {
            String path = iterator.next().toString();
            // A key without details still gets a row, with an empty name and the current time as
            // its date.
            Object[] objDetails = (Object[]) details.get(path);
            Object[] row = null;
            if (objDetails == null) {
                row = (new Object[] {path, "", new Date()});
            } else {
                // objDetails[1] must be a Long, or the cast throws a ClassCastException that
                // nothing here catches.
                row = (new Object[] {path, objDetails[0], new Date(((Long) objDetails[1]).longValue())});
            }
            vecRows.add(row);
        }
        synchronized (lock) {
            data = new Object[vecRows.size()][3];
            vecRows.copyInto(data);
            // An empty result replaces the path in the info label with a message naming the file.
            if (data.length == 0) {
                infoLabel.setText((new StringBuilder()).append(file.getName()).append(" \u6CA1\u6709\u52A0\u5BC6\u6570\u636E\u6216\u4E0D\u662F\u6709\u6548\u7684\u52A0\u5BC6\u5E93\u6587\u4EF6\u3002").toString());
            }
            removeButton.setEnabled(data.length > 0);
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    protected final void refresh() {
        if (dataFile != null) {
            loadFile(dataFile);
        }
    }

    /**
     * Lets the user pick a database file; on approval it becomes the panel's file, the label shows
     * its path and the table is reloaded, while Cancel leaves everything unchanged.
     */
    static void chooseFile(ServerTablePanel panel) {
        JFileChooser chooser = AppConfig2.createFileChooser();
        chooser.setCurrentDirectory(new File("snsencryptdb.dat"));
        chooser.setSelectedFile(new File("snsencryptdb.dat"));
        chooser.setDialogTitle(AppConfig2.getMessage("cms.iptv.ctp.selectsharefile"));
        chooser.setMultiSelectionEnabled(false);
        int result = chooser.showOpenDialog(panel);
        File selectedFile = chooser.getSelectedFile();
        // Clears the chooser's directory and selection once the result has been read, so the
        // chooser keeps nothing from this pick.
        chooser.setCurrentDirectory(null);
        chooser.setSelectedFile(null);
        if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
            panel.dataFile = selectedFile;
            panel.infoLabel.setText(AppConfig2.getMessage("com.sns.app.encrypt.viewfile") + panel.dataFile.getAbsolutePath());
            panel.loadFile(selectedFile);
        }
    }

    @SuppressWarnings("unchecked")
    static void removeSelected(ServerTablePanel panel) {
        int[] selectedRows = panel.table.getSelectedRows();
        if (selectedRows == null || selectedRows.length == 0) {
            return;
        }
        String message = AppConfig2.getMessage("com.sns.app.encrypt.rmoveinfo").replaceFirst(AppConfig2.defaultId, "" + selectedRows.length);
        if (JOptionPane.showConfirmDialog(panel.dialog, message, AppConfig2.appTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        String[] keys = new String[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            // The table is sorted, so view indices must be mapped to model rows before reading the
            // key in column 0.
            int modelRow = panel.table.convertRowIndexToModel(selectedRows[i]);
            keys[i] = (String) panel.table.getModel().getValueAt(modelRow, 0);
        }
        HashMap<String, ?> hashRecords = null;
        HashMap<String, Object[]> details = null;
        // Rereads the maps from disk instead of using the table data, so removal acts on the
        // file's current contents; an unreadable file aborts silently without writing.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(panel.dataFile))) {
            hashRecords = (HashMap<String, ?>) ois.readObject();
            // A file holding only the record map ends here with EOFException; details then stay
            // empty and the removal continues.
            try {
                details = (HashMap<String, Object[]>) ois.readObject();
            } catch (EOFException ex) {
            } catch (ClassNotFoundException | IOException ex) {
                return;
            }
            ois.close();
        } catch (ClassNotFoundException | IOException ex) {
            return;
        }
        if (hashRecords == null) {
            hashRecords = new HashMap<String, Object[]>();
        }
        if (details == null) {
            details = new HashMap<String, Object[]>();
        }
        for (int i = 0; i < keys.length; i++) {
            hashRecords.remove(keys[i]);
            details.remove(keys[i]);
        }
        // Overwrites the file with both maps in the order loadFile reads them; a write error is
        // shown in a dialog and the table is still reloaded.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(panel.dataFile))) {
            oos.writeObject(hashRecords);
            oos.writeObject(details);
            oos.close();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(panel.dialog, ex.toString(), AppConfig2.appTitle, JOptionPane.ERROR_MESSAGE);
        }
        panel.loadFile(panel.dataFile);
    }

    /**
     * Reloads on request, telling the user in a dialog when no file is set or the file no longer
     * exists.
     */
    static void reloadFile(ServerTablePanel panel) {
        if (panel.dataFile == null) {
            AppContext.getMainFrame();
            JOptionPane.showMessageDialog(panel.dialog, AppConfig2.getMessage("com.sns.app.encrypt.selecinfo"), AppConfig2.appTitle, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (!panel.dataFile.exists()) {
            JOptionPane.showMessageDialog(panel.dialog, AppConfig2.getMessage("com.sns.app.encrypt.exits"), AppConfig2.appTitle, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        panel.loadFile(panel.dataFile);
    }
}
