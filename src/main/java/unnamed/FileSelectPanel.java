/*
 * Swing panel with absolute layout where the user types or browses for a file to publish. Every
 * edit of the path field enables the parent WizardPanel's controls only while the trimmed path is
 * non-empty. The browse button opens a ShareDialog over the FileCache2, and validatePath checks
 * the path against that same cache. detach drops the cache reference.
 */
package unnamed;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class FileSelectPanel extends JPanel implements DocumentListener
{
    JTextField pathField;
    private JButton browseButton;
    String selectedName;
    FileCache2 shareManager;
    
    public FileSelectPanel(FileCache2 share){
        pathField = new JTextField();
        browseButton = new JButton("...");
        this.setLayout(null);
        this.shareManager = share;
        
        JLabel label1 = new JLabel(AppConfig2.getMessage("cms.iptv.guimovepane.selectfile"));
        this.add(label1);
        label1.setBounds(20, 20, 300, 20);
        
        JLabel label2 = new JLabel(AppConfig2.getMessage("cms.iptv.gmp0.filename"));
        this.add(label2);
        label2.setBounds(30, 70, 70, 20);
        label2.setLabelFor(this.pathField);
        // The mnemonic is the first character of the localized string, so that string must be
        // non-empty.
        label2.setDisplayedMnemonic(AppConfig2.getMessage("cms.iptv.gmp0.filename_mnemonic").charAt(0));
        
        this.add(pathField);
        pathField.setBounds(105, 70, 270, 25);
        this.add(browseButton);
        browseButton.setBounds(385, 70, 50, 25);
        
        JLabel label4 = new JLabel(AppConfig2.getMessage("cms.iptv.gmp0.example"));
        this.add(label4);
        label4.setBounds(110, 100, 200, 20);

        browseButton.addActionListener(new ForwardActionListener2(this));
        pathField.getDocument().addDocumentListener(this);
    }
    
    public final void insertUpdate(DocumentEvent e) {
        updateState();
    }

    public final void removeUpdate(DocumentEvent e) {
        updateState();
    }

    public final void changedUpdate(DocumentEvent e) {
        updateState();
    }

    private void updateState(){
        String tmp = pathField.getText().trim();
        // The parent is cast without a check, so any parent other than a WizardPanel throws
        // ClassCastException on the first edit.
        WizardPanel w = (WizardPanel) getParent();
        w.setControlsEnabled(tmp.length() != 0);
    }
    
    public final String getPath() {
        return pathField.getText().trim();
    }

    public final String getSelectedName() {
        return selectedName;
    }
    
    /**
     * Returns null when the path passes, otherwise a user message. Checks run in order: existence,
     * then extension, then whether the cache stores the file, and the first failure decides the
     * message. The extension test is case-insensitive, so "Movie.RMVB" passes.
     */
    protected final String validatePath(){
        String path = this.pathField.getText().trim();
        String tmp = path.toLowerCase();
        File f;
        if(!(f = new File(path)).exists()) //不允许不存在的文件和文件夹
            return "发布的文件不存在。";
        //只允许RM、RMVB、MKV格式
        if(!tmp.endsWith(".rm") && !tmp.endsWith(".rmvb") && !tmp.endsWith(".mkv"))
            return "请发布RM、RMVB和MKV格式的文件";
        
        //如果文件未共享，也不允许
        boolean ok;
        if(!(ok = this.shareManager.isStored(f)))
            return "要发布的文件还未共享。";
        
        return null;
    }
    
    protected final void detach(){
        this.shareManager = null;
    }
    
    //弹出共享文件选择对话框，把选中的文件填入路径框
    final void browseFile(){
        // The panel's window must be a JDialog, since it is cast directly and used as the dialog's
        // owner.
        JDialog owner = (JDialog) SwingUtilities.getWindowAncestor(this);
        ShareDialog dialog = new ShareDialog(owner, AppConfig2.getMessage("cms.iptv.dtp.selectfile"), true, 1, this.shareManager);
        AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
        // getFirstSelection is read as soon as setVisible returns, so the dialog is expected to block
        // until it closes.
        dialog.setVisible(true);
        String[] selection;
        // The selection holds directory, file name and display name at indexes 0, 1 and 2; only
        // the display name is trimmed.
        if((selection = dialog.getFirstSelection()) != null){
            File f = new File(selection[0], selection[1]);
            this.pathField.setText(f.getAbsolutePath());
            this.selectedName = selection[2].trim();
        }
    }
}
