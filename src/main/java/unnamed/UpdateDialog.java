package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class UpdateDialog extends JDialog {
    public UpdateDialog(Frame frame, String title, boolean modal,
            String versionNo) {
        // The frame and modal arguments are not used: the dialog always has no owner and is never
        // modal.
        super((Frame)null, title, false);
        this.version = versionNo;
        try {
            jbInit();
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
                    10, 5));
            buttonPanel.add(this.detailButton);
            this.detailButton.setMnemonic(AppConfig2.getMessage(
                "ui.usd.detail_mnemonic").charAt(0));
            buttonPanel.add(new JLabel("                       "));
            buttonPanel.add(this.upgradeButton);
            this.contentPanel.add(buttonPanel, "South");
            buttonPanel.setPreferredSize(new Dimension(100, 50));
            VersionBannerPanel panel = new VersionBannerPanel(this);
            this.contentPanel.add(panel, "North");
            panel.setPreferredSize(new Dimension(50, 80));
            this.upgradeButton.setPreferredSize(new Dimension(100, 28));
            JPanel p1 = new JPanel();
            p1.setLayout(null);
            JLabel label = new JLabel(AppConfig2.getMessage("ui.usd.find0"));
            label.setFont(AppConfig2.mediumBoldFont);
            p1.add(label);
            label.setBounds(10, 10, 400, 20);
            label = new JLabel(AppConfig2.getMessage("ui.usd.find1"));
            p1.add(label);
            label.setBounds(10, 40, 500, 20);
            
            p1.add(this.statusLabel);
            this.statusLabel.setBounds(10, 70, 400, 20);
            this.statusLabel.setForeground(Color.red);
            
            JSeparator js1 = new JSeparator();
            p1.add(js1);
            js1.setBounds(0, 180, 480, 2);
            
            this.contentPanel.add(p1, "Center");
            this.upgradeButton.addActionListener(new ForwardActionListener3(
                    this));
            this.detailButton.addActionListener(new OpenUpdateListener(this));
            this.pack();
            
        } catch (Exception exception) {
            
        }
    }
    
    @Override
    protected final void processWindowEvent(final WindowEvent event) {
        super.processWindowEvent(event);
        // 201 is WindowEvent.WINDOW_CLOSING, so closing the window starts the updater and ends the
        // program.
        if (event.getID() == 201) {
            ActionEvent e = new ActionEvent(this.upgradeButton,
                    ActionEvent.ACTION_PERFORMED, "");
            
            this.launchUpdater();
        }
    }
    
    private void jbInit() throws Exception {
        this.contentPanel.setLayout(this.contentLayout);
        this.getContentPane().add(this.contentPanel);
    }
    
    public final void markUpgradePending() {
        this.upgradeRequested = true;
        this.statusLabel.setText(AppConfig2.getMessage("ui.usd.info"));
    }
    
    final void launchUpdater() {
        final UpdateDialog dialog = this;
        // If the "filesize" property is unset, string concatenation appends the text "null".
        String browserText = System.getProperty("filesize");
        String str = "updatesns" + browserText;
        if (dialog.upgradeRequested) {
            // The module check only runs after markUpgradePending; its output is appended only
            // while the module has not stopped.
            final ProcessChecker p = new ProcessChecker("SNSACT~1.OCX");
            if (!p.isModuleStopped()) {
                str += " " + p.output;
            }
        }
        // In launchMode 2 the install-path process is checked and storage is shut down before this
        // process exits.
        if (AppConfig2.launchMode == 2) {
            ProcessChecker p = new ProcessChecker(AppConfig2.launchPath);
            p.isModuleStopped();
        }
        if (AppConfig2.launchMode == 2) {
            StorageSingleton.getInstance().getStorage().shutdown();
        }
        // Both paths are relative, so they resolve against the current working directory.
        File _java = new File("run/bin/javaw.exe");
        File _directory = new File("lib/p2prun.jar");
        // The result looks like <abs>/run/bin/javaw.exe -cp "<abs>/lib/p2prun.jar" unnamed.PlayerLauncher
        // updatesns..., split on spaces by exec.
        final String app = _java.getAbsolutePath() + " -cp \"" + _directory.getAbsolutePath() + "\" unnamed.PlayerLauncher " + str;
        try {
            Runtime.getRuntime().exec(app);
        } catch (IOException e) {
        }
        // The program exits even when exec failed.
        System.exit(0);
    }
    
    private JPanel contentPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private JButton upgradeButton = new JButton("现在升级");
    private JButton detailButton = new JButton(AppConfig2
            .getMessage("ui.usd.detail"));
    String version = "1.0.1";
    private JLabel statusLabel = new JLabel();
    private boolean upgradeRequested = false;
}
