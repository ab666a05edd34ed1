package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public final class ShareDialog extends JDialog
{
private JPanel contentPanel = new JPanel();
private JTabbedPane tabbedPane = new JTabbedPane();
JButton okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
JButton cancelButton = new JButton(AppConfig2.getMessage("uimanager.cancel"));
ShareFilePanel shareList;
String[][] selections = null;
FileCache2 owner;
public ShareDialog(Frame frame, String title, boolean modal,int type,FileCache2 owner)
{
    super(frame, title, true);
    initLayout(type,owner);

}
private void initLayout(int type,FileCache2 owner)
{
    this.owner = owner;
    try {
        int type_pv = type;
        ShareDialog dialog_pv = this;
        this.contentPanel.setLayout(new BorderLayout());
        dialog_pv.getContentPane().add(this.contentPanel);
        JPanel bbtPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        this.contentPanel.add(bbtPanel,BorderLayout.SOUTH);
        bbtPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        bbtPanel.add(dialog_pv.okButton);
        // type 0 shows only the OK button
        if(type_pv!=0)
            bbtPanel.add(dialog_pv.cancelButton);
        bbtPanel.setPreferredSize(new Dimension(100,40));
        dialog_pv.okButton.setPreferredSize(new Dimension(100,28));
        dialog_pv.cancelButton.setPreferredSize(new Dimension(100,28));
        this.contentPanel.add(this.tabbedPane,BorderLayout.CENTER);

        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        dialog_pv.setResizable(false);
        dialog_pv.okButton.addActionListener(new OwnerActionListener2(dialog_pv));
        dialog_pv.cancelButton.addActionListener(new ButtonListener(dialog_pv));
        dialog_pv.shareList = new ShareFilePanel(type_pv,this.owner);
        this.tabbedPane.add(AppConfig2.getMessage("com.iptv.ui.ssd.share"),dialog_pv.shareList);
        JRootPane pane = dialog_pv.getRootPane();
        pane.registerKeyboardAction( new ButtonClickAction( dialog_pv), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
        dialog_pv.pack();
        dialog_pv.setResizable(false);
        dialog_pv.setSize( 580,600 );
        return ;
    } catch (Exception localException) {	}


}
    public ShareDialog(javax.swing.JDialog parent, String title, boolean modal, int type, FileCache2 owner)
    {
        super(parent, title, true);
        this.initLayout(type, owner);
    }

    protected final void processWindowEvent(WindowEvent e)
{
    super.processWindowEvent(e);
    if(e.getID()!=WindowEvent.WINDOW_CLOSING)
        return;
    this.cancelButton.doClick();
}

public final String[] getFirstSelection(){
    if(this.selections==null || this.selections.length==0)
        return null;
    return this.selections[0];
}
public final String[][] getSelections(){
    return this.selections;
}

// Handles both buttons: OK keeps the selection, then the current path is saved and the dialog closes.
static void handleAction(ShareDialog dialog, ActionEvent event){
    if(event.getSource()==dialog.okButton)
        dialog.selections = dialog.shareList.getSelectedRowValues();
    String path = dialog.shareList.getSelectedDirectory();
    AppConfig2.setConfig(AppConfig2.shareFileDirKey, path, true);
    dialog.shareList.close();
    dialog.owner = null;
    dialog.setVisible(false);
    dialog.dispose();
}

}
