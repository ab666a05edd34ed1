package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class ConfirmDialog extends JDialog {
    private JButton okButton;
    private JButton cancelButton;
    PushSettingsPanel contentPanel;
    ChannelProtocol callback;

    public ConfirmDialog(Frame parent, String title, boolean modal) {
        super((Frame) null, title, false);
        new JPanel();
        new BorderLayout();
        this.okButton = new JButton("确定");
        this.cancelButton = new JButton("取消");

        try {

            this.contentPanel = new PushSettingsPanel();

            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            ConfirmDialog bl = this;
            bl.getContentPane().add(bl.contentPanel, "Center");
            JPanel buttonPanel;
            (buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10))).add(bl.okButton);
            buttonPanel.add(bl.cancelButton);
            bl.okButton.setPreferredSize(new Dimension(100, 25));
            bl.cancelButton.setPreferredSize(new Dimension(100, 25));
            bl.getContentPane().add(buttonPanel, "South");
            buttonPanel.setPreferredSize(new Dimension(100, 50));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            bl.setResizable(false);

            bl.okButton.addActionListener(new SubmitListener(bl));
            bl.cancelButton.addActionListener(new OkListener(bl));
            this.pack();
            setSize(600, 450);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.getRootPane().registerKeyboardAction(new OkAction(this), KeyStroke.getKeyStroke(27, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public final void setCallback(ChannelProtocol sourceAddress) {
        this.callback = sourceAddress;
    }

    public final void load(String sourceAddress, String sourceType, String liveChannel, ArrayList initBean) {
        contentPanel.showSources(sourceAddress, liveChannel, initBean);
    }

    static void close(ConfirmDialog dialog) {
        dialog.setVisible(false);
        dialog.dispose();
    }

    // Validates the panel, closes the dialog and hands the chosen sources to the callback
    static void submit(ConfirmDialog dialog) {
        if (dialog.contentPanel.validateSources()) {
            dialog.contentPanel.refreshDelay();
            dialog.contentPanel.saveSettings();
            DefaultListModel model = (DefaultListModel) dialog.contentPanel.sourceList.getModel();
            SyncSource[] sources = new SyncSource[model.size()];
            model.copyInto(sources);
            long readInterval = 80L;
            long bufferTime = dialog.contentPanel.getDelayMillis();
            dialog.setVisible(false);
            dialog.dispose();
            if (dialog.callback != null) {
                dialog.callback.onConfirm(readInterval, bufferTime, sources);
            }
        }
    }
}
